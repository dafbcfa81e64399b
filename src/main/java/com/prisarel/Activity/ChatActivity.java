/*
 * Views a conversation with no local cache, so every view is a fresh fetch keyed by the student id
 * and school code from SharedPreferences. Sending is a chain: SendChatMessage posts the text, and
 * only a Status of "1" clears the input and calls getChatDetails, which starts GetChatDetails to
 * rebuild the list. Each task blocks the screen with its own non-cancelable progress dialog, from
 * onPreExecute until onPostExecute.
 */
package com.prisarel.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.prisarel.Adapter.TextNotificationAdapter;
import com.prisarel.Model.TextNotificationModel;
import com.prisarel.R;
import com.prisarel.Utils.ParentAppRequest;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The selected child's conversation with the school: lists the messages from ParentAppChatDetails
 * (oldest first) and sends a typed one through ParentAppChatSend, then lists the conversation again.
 */
public class ChatActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    /**
     * Rebuilt from scratch on every fetch and never updated in place.
     */
    private ArrayList<TextNotificationModel> chatList;
    RecyclerView.Adapter madapter;
    ImageView back, sync;
    EditText et_message;
    Button send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        recyclerView = findViewById(R.id.recycler_view);
        back = findViewById(R.id.back);
        sync = findViewById(R.id.sync);
        et_message = findViewById(R.id.et_message);
        send = findViewById(R.id.send);

        // Loads the conversation once when the screen opens; after that, only sync or a successful
        // send reload it.
        getChatDetails();

        sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getChatDetails();
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is trimmed, so a message of only spaces counts as empty and is never
                // sent; the trimmed text is what gets posted.
                String message = et_message.getText().toString().trim();
                if (message.length() == 0) {
                    Toast.makeText(getApplicationContext(), "Please type a message", Toast.LENGTH_LONG).show();
                } else if (isConnected()) {
                    // The arguments follow SendChatMessage.doInBackground: student id, message,
                    // school code. The fetch task instead takes the school code second.
                    new SendChatMessage().execute(getStudentId(), message, getSchoolCode());
                } else {
                    Toast.makeText(getApplicationContext(), "Please Check your Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Reads the value MainActivity.SaveSchoolCodePreferences stores, or an empty string if it was
     * never saved.
     */
    private String getSchoolCode() {
        return getSharedPreferences("SchoolCode", Context.MODE_PRIVATE).getString("SchoolCode", "");
    }

    /**
     * Returns an empty string when nothing is stored under STUDENT_ID.
     */
    private String getStudentId() {
        return getSharedPreferences("STUDENT_ID", Context.MODE_PRIVATE).getString("STUDENT_ID", "");
    }

    // Fetches the conversation of the selected child when online
    private void getChatDetails() {
        if (isConnected()) {
            new GetChatDetails().execute(getStudentId(), getSchoolCode());
        } else {
            Toast.makeText(getApplicationContext(), "Please Check your Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    class GetChatDetails extends AsyncTask<String, String, String> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(ChatActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
            pd.setCancelable(false);
            pd.setMessage("Please Wait While Collecting Messages...");
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            return ParentAppRequest.post("http://api.parent-portal.example/ParentServiceUAT/ParentApp.asmx/ParentAppChatDetails?",
                    "&StudentId=" + params[0] + "&SchoolCode=" + params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            try {
                // A reply that is not a JSON array, or an entry missing MessageDate, Sender or
                // Message, ends in the catch and leaves the previous list on screen.
                JSONArray m_jArry = new JSONArray(result);
                chatList = new ArrayList<>();
                for (int i = 0; i < m_jArry.length(); i++) {
                    JSONObject jo_inside = m_jArry.getJSONObject(i);
                    TextNotificationModel chat = new TextNotificationModel();
                    chat.setHw_dt(jo_inside.getString("MessageDate"));
                    // Sender and message are joined into one text line. For example, Sender
                    // "Teacher" and Message "Hi" show as "Teacher: Hi".
                    chat.setHw(jo_inside.getString("Sender") + ": " + jo_inside.getString("Message"));
                    chatList.add(chat);
                }
                madapter = new TextNotificationAdapter(ChatActivity.this, chatList);
                recyclerView.setAdapter(madapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                // The newest message is the last one
                recyclerView.scrollToPosition(chatList.size() - 1);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Please try again!!", Toast.LENGTH_LONG).show();
            }
        }
    }

    class SendChatMessage extends AsyncTask<String, String, String> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(ChatActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
            pd.setCancelable(false);
            pd.setMessage("Please Wait While Sending Message...");
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // URLEncoder turns spaces and symbols into escapes so the text fits in the query
            // string; for example, "See you & bye" becomes "See+you+%26+bye". The ids are appended
            // as they are.
            try {
                return ParentAppRequest.post("http://api.parent-portal.example/ParentServiceUAT/ParentApp.asmx/ParentAppChatSend?",
                        "&StudentId=" + params[0]
                        + "&Message=" + URLEncoder.encode(params[1], "UTF-8") + "&SchoolCode=" + params[2]);
            } catch (Exception e) {
                // An encoding failure returns the exception text as the result; onPostExecute then
                // fails to parse it as JSON and shows the retry toast.
                return e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            try {
                // Only the first element of the reply array is read, and its Status must be the
                // string "1".
                JSONObject status = new JSONArray(result).getJSONObject(0);
                if (status.getString("Status").equals("1")) {
                    // The input is cleared only on success, so a failed send leaves the typed text
                    // in place for another try.
                    et_message.setText("");
                    // Reloads the conversation so the sent message appears; this starts a new
                    // fetch with its own progress dialog.
                    getChatDetails();
                } else {
                    Toast.makeText(getApplicationContext(), "Please try again!!", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Please try again!!", Toast.LENGTH_LONG).show();
            }
        }
    }
}
