/*
 * Fetches the response body of a URL as text over a blocking HttpURLConnection. makeServiceCall
 * opens the connection and hands its input stream to StreamToString, which joins the lines into
 * one string and closes the stream.
 */
package com.sysazo.vc.video.down.Data_Services;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class Http_Services {

    public Http_Services()
    {
    }

    /*
     * Sends a POST request to the given url and returns the response body,
     * or null if the request fails.
     */


    public String makeServiceCall(String url_string)
    {
        String response = null;
        try {

            URL url = new URL(url_string);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            // getInputStream below connects implicitly and throws an IOException for an HTTP error
            // status, so any failure leaves response null and is only logged.
            conn.setRequestMethod("POST");

            // read response
            InputStream in = new BufferedInputStream(conn.getInputStream());

            // convert InputStream to String
            response = StreamToString(in);

        }

        catch (MalformedURLException e)
        {
            Log.d("mal", e.toString());
        }
        catch (ProtocolException e)
        {
            Log.d("pro", e.toString());
        }

        catch (IOException e)
        {
            Log.d("io", e.toString());
        }
        catch (Exception e)
        {
            Log.d("exe", e.toString());
        }

        return response;
    }

    /**
     * readLine drops each line's terminator and a '\n' is appended in its place, so "a\r\nb" comes
     * back as "a\nb\n". If reading fails partway, the lines read so far are returned.
     */
    private String StreamToString(InputStream is)
    {
        // Without a charset, InputStreamReader uses the platform default, which is UTF-8 on
        // Android.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder str = new StringBuilder();

        String line;
        try
            {
                while ((line = reader.readLine()) != null)
                {
                    str.append(line).append('\n');
                }

            }
        catch (IOException e)
            {
                e.printStackTrace();
            }

        finally
        {
            try
                {
                    is.close();

                }
            catch (IOException e)
                {
                    e.printStackTrace();
                }
        }
        return str.toString();
    }
}
