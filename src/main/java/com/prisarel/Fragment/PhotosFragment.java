/*
 * Shows a single-column list of event photos, each an image URL with a title. When the device is
 * online, onCreateView starts GetEventsDetails, which posts the stored school code to a web
 * service, replaces every row of TablePhotos with the returned items and rebuilds the adapter.
 * Offline, it reads the cached TablePhotos rows instead, or shows a no-records dialog when the
 * table is empty. The sync button reruns the online path, and populateList is called after each
 * setAdapter to give the RecyclerView its layout manager.
 */
package com.prisarel.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prisarel.Adapter.PhotosAdapter;
import com.prisarel.Database.DBController;
import com.prisarel.Model.PhotosModel;
import com.prisarel.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhotosFragment extends Fragment
{

	RecyclerView recyclerView;
	ImageView sync,back;
	RecyclerView.Adapter madapter;
	TextView title;
	SQLiteDatabase sql;
	/**
	 * Row count of TablePhotos from the offline check, only compared against 1 to choose between
	 * the cached list and the empty dialog.
	 */
	int cnt=0;
	/**
	 * Static item and list shared across loads; each load assigns a fresh modelvalue, so an
	 * adapter already built keeps the list it was handed.
	 */
	public static PhotosModel eventsList;
	public static ArrayList<PhotosModel> modelvalue;

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

	}
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.activity_photos, container, false);

		recyclerView=view.findViewById(R.id.recycler_view);

		title=view.findViewById(R.id.title);
		back=view.findViewById(R.id.back);
		sync=view.findViewById(R.id.sync);
		modelvalue= new ArrayList();
		title.setText(R.string.school_name);
		try
		{

			// This handle serves only the offline queries below and is closed at the end of this
			// try block, after those queries have run.
			sql= getActivity().openOrCreateDatabase("HIFIEDUPARENT", Context.MODE_PRIVATE, null);

			if(isConnected())
			{
				SharedPreferences shared = getActivity().getSharedPreferences("SchoolCode", Context.MODE_PRIVATE);
				// A missing preference gives an empty school code, which is still sent to the
				// service.
				final String scode = (shared.getString("SchoolCode", ""));
				new GetEventsDetails().execute(scode);
			}
			else
			{
				// Counts cached rows first: with 5 rows cnt becomes 5 and the list is built from
				// them; with 0 rows the dialog says nothing is stored.
				Cursor cur = sql.rawQuery("SELECT * FROM TablePhotos", null);
				if (cur.getCount() >= 1)
				{
					cnt = cur.getCount();
				}
				else
				{
					cnt = 0;
				}
				cur.close();
				if (cnt >= 1)
				{
					modelvalue= new ArrayList();
					// Column 0 is the image URL and column 1 the description, matching setImg and
					// setTitle below.
					Cursor cursor= sql.rawQuery("SELECT Event_Image_URL,EventDescription FROM TablePhotos", null);
					if (cursor.moveToFirst())
					{
						do {
							eventsList= new PhotosModel();
							eventsList.setImg(cursor.getString(0));
							eventsList.setTitle(cursor.getString(1));
							modelvalue.add(eventsList);
						} while (cursor.moveToNext());
						madapter = new PhotosAdapter(getActivity(), modelvalue);
						recyclerView.setAdapter(madapter);
						populateList();

					}
					cursor.close();
				}

				else
				{
					appNoRecordDialog();
				}
				// The offline toast appears whether or not cached photos were found.
				Toast.makeText(getActivity(),"No internet connection \n Check your mobile data or Wi-Fi", Toast.LENGTH_LONG).show();
			}
			sql.close();
		}
		catch (Exception e){}



		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				// Back closes the whole hosting activity, not just this fragment.
				getActivity().finish();
			}
		});
		sync.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				try
				{

					if(isConnected())
					{
						SharedPreferences shared = getActivity().getSharedPreferences("SchoolCode", Context.MODE_PRIVATE);
						final String scode = (shared.getString("SchoolCode", ""));
						// A new instance is needed on every tap because an AsyncTask can be
						// executed only once.
						new GetEventsDetails().execute(scode);
					}
					else
					{
						Toast.makeText(getActivity(), "Please Check your Internet Connection", Toast.LENGTH_LONG).show();
					}

				}
				catch (Exception r){}
			}
		});
		return view;
	}

	/**
	 * Informational dialog whose OK button only dismisses it; being cancelable, the back key also
	 * closes it.
	 */
	private void appNoRecordDialog()
	{
		AlertDialog.Builder rebuilder= new AlertDialog.Builder(getActivity());
		rebuilder.setTitle(getString(R.string.pop_info));
		rebuilder.setMessage("Hi , We couldn't find any Photos. You may sync to view more Photos");
		rebuilder.setCancelable(true);

		rebuilder.setPositiveButton("OK", new DialogInterface.OnClickListener()
		{
			@RequiresApi( api = Build.VERSION_CODES.JELLY_BEAN )
			public void onClick(DialogInterface dialog, int whichButton)
			{

				dialog.cancel();
			}
		});

		rebuilder.show();
	}

	/**
	 * True only when an active network exists and reports itself connected; a null NetworkInfo
	 * gives false.
	 */
	public  boolean isConnected() {
		ConnectivityManager connMgr = (ConnectivityManager)
				getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		return (networkInfo != null && networkInfo.isConnected());
	}



	/**
	 * doInBackground runs off the UI thread, while onPreExecute and onPostExecute run on it, so
	 * the dialog and list updates happen there.
	 */
	class GetEventsDetails extends AsyncTask<String, String, String>
	{
		ProgressDialog pd;


		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

			// Showing progress dialog
			pd = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
			// Not cancelable, so the user waits until onPostExecute dismisses it on either branch.
			pd.setCancelable(false);
			pd.setMessage("Please Wait While Showing Photos...");
			pd.show();
		}

		@Override
		protected String doInBackground(String... arg)
		{
			BufferedReader bufferedReader = null;
			try
			{
				URL url = new URL("http://mobileapi.example/HifiApps/ParentApp.asmx/ParentAppPhotosDetails?");
				URLConnection conn = url.openConnection();
				// Enabling output makes the HTTP request a POST carrying the form body written
				// below.
				conn.setDoOutput(true);
				OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
				StringBuilder sb;
				String enterData = "";
				// The body is the SchoolCode form field with a leading ampersand, e.g. a code of
				// ABC sends "&SchoolCode=ABC".
				enterData = "&SchoolCode=" + arg[0];
				wr.write(enterData);
				wr.flush();
				bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				sb = new StringBuilder();
				String line;

				// Lines are joined without separators, which does not affect JSON parsing.
				while ((line = bufferedReader.readLine()) != null)
				{
					// Append server response in string
					sb.append(line);
				}

				return sb.toString();
			}
			catch (Exception e)
			{
				// On any failure the exception message is returned; a null message hits the
				// empty-result check, and other text fails JSON parsing, so both end in the retry
				// toast.
				return e.getMessage();
			}
			finally
			{
				try
				{
					// If the connection failed before the reader was created, this close throws
					// and the empty catch absorbs it.
					bufferedReader.close();
				}
				catch (Exception e)
				{

				}
			}

		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			try
			{
				DBController controller= new DBController(getActivity());
				pd.dismiss();
				if(result==null||result.length()<=0)
				{
					Toast.makeText(getActivity(), "Please try again!!", Toast.LENGTH_LONG).show();
				}
				else
				{
					modelvalue= new ArrayList();
					// Parsing comes before the delete, so a response that is not a JSON array
					// leaves the cached rows untouched.
					JSONArray jsonArray = new JSONArray(result);
					// Clears every cached photo so the table holds only the latest response.
					controller.getWritableDatabase().delete("TablePhotos", null, null);
					int length=jsonArray.length();
					for (int index = 0; index <length; index++)
					{
						JSONObject jsonObject = jsonArray.getJSONObject(index);

						try
						{
							// Entries whose image URL has one character or fewer are skipped in
							// both the table and the list; a missing key throws inside this
							// per-item try, so later entries still load.
							if(jsonObject.getString("Event_Image_URL").length()>1)
							{
								controller.InsertTablePhotos(jsonObject.getString("Event_Image_URL"),jsonObject.getString("Event_Title"));
								controller.close();
								eventsList= new PhotosModel();
								eventsList.setImg(jsonObject.getString("Event_Image_URL"));
								eventsList.setTitle(jsonObject.getString("Event_Title"));
								modelvalue.add(eventsList);
							}
						}
						catch (Exception e)
						{
							Toast.makeText(getActivity(), "Please try again!!", Toast.LENGTH_LONG).show();
						}

					}

					// The adapter is rebuilt even when every entry was skipped, showing an empty
					// list.
					madapter = new PhotosAdapter(getActivity(), modelvalue);
					recyclerView.setAdapter(madapter);
					populateList();

				}
			}
			catch (Exception e)
			{
				// Dismissed here as well because the failure can occur before the dismiss in the
				// try block.
				pd.dismiss();
				Toast.makeText(getActivity(), "Please try again!!", Toast.LENGTH_LONG).show();
			}
		}
	}
	/**
	 * A span count of 1 lays items out as a single vertical column; fixed size and a 20-view cache
	 * are reapplied on every call.
	 */
	public void populateList()
	{
		GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
			recyclerView.setLayoutManager(gridLayoutManager);
			recyclerView.setHasFixedSize(true);
		recyclerView.setItemViewCacheSize(20);
		recyclerView.setDrawingCacheEnabled(true);
		recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
	}
}
