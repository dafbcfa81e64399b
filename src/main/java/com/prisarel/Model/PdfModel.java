/*
 * Holds a PDF entry's node, name and date as strings, each with a getter and setter and no
 * validation.
 */
package com.prisarel.Model;

public class PdfModel
{
    private String PdfNode,PdfNodeName,PdfNodedate;

    public String getPdfNodedate() {
        return PdfNodedate;
    }

    public void setPdfNodedate(String pdfNodedate) {
        PdfNodedate = pdfNodedate;
    }

    public String getPdfNodeName() {
        return PdfNodeName;
    }

    public void setPdfNodeName(String pdfNodeName) {
        PdfNodeName = pdfNodeName;
    }

    public String getPdfNode() {
        return PdfNode;
    }

    public void setPdfNode(String pdfNode) {
        PdfNode = pdfNode;
    }
}
