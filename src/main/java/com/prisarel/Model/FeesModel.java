/*
 * Holds one fee line: its name and the total, paid, balance and discount amounts. Amounts are
 * strings, so any arithmetic such as total minus paid needs parsing first, and nothing here ties
 * the amounts together.
 */
package com.prisarel.Model;

public class FeesModel
{
    private String Fees_Name,Total_Amt,Balance_Amt,Paid_Amt;

    /**
     * Kept apart from the other amounts and null until its setter runs.
     */
    private String Discount_Amt;

    public String getFees_Name()
    {
        return Fees_Name;
    }

    public void setFees_Name(String fees_Name)
    {
        Fees_Name = fees_Name;
    }

    public String getTotal_Amt() {
        return Total_Amt;
    }

    public void setTotal_Amt(String total_Amt) {
        Total_Amt = total_Amt;
    }

    public String getBalance_Amt() {
        return Balance_Amt;
    }

    public void setBalance_Amt(String balance_Amt) {
        Balance_Amt = balance_Amt;
    }

    public String getPaid_Amt() {
        return Paid_Amt;
    }

    public void setPaid_Amt(String paid_Amt) {
        Paid_Amt = paid_Amt;
    }

    public String getDiscount_Amt() {
        return Discount_Amt;
    }

    public void setDiscount_Amt(String discount_Amt) {
        Discount_Amt = discount_Amt;
    }
}
