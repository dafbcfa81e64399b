package com.prisarel.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;

/**
 * The ParentApp web service call of the screens' AsyncTasks.
 */
public class ParentAppRequest {

    // POSTs the form body to the URL and returns the answer (or the error's message)
    public static String post(String url, String body) {
        // Stays null if the connection or the write fails; close() then throws a
        // NullPointerException, which the empty catch swallows.
        BufferedReader reader = null;
        try {
            URLConnection conn = new URL(url).openConnection();
            // Without doOutput, getOutputStream throws; for an HTTP URL, writing a body also turns
            // the request into a POST.
            conn.setDoOutput(true);
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(body);
            wr.flush();

            // Asking for the input stream sends the request and waits for the answer.
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops the line breaks, so an answer of "a\nb" comes back as "ab".
                sb.append(line);
            }
            return sb.toString();
        } catch (Exception e) {
            return e.getMessage();
        } finally {
            try {
                reader.close();
            } catch (Exception ex) {
            }
        }
    }
}
