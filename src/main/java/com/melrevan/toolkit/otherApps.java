/*
 * Fetches a list of other apps from a web service and shows each one as a row that opens its store
 * page when tapped. onStart logs a screen-view event, then on a background thread fetches the
 * reply, splits it into "$$"-separated records and passes each record to addApp. addApp parses the
 * record and downloads the icon on that same thread, and posts only the view changes to the UI
 * thread, where they run in the order posted: first the container is cleared, then the rows are
 * appended. Network and view errors are caught and dropped, so the list stays as it was.
 */
package com.melrevan.toolkit;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.InputStream;
import java.net.URL;

public class otherApps extends Fragment {

/**
 * The public no-argument constructor lets the framework re-create the fragment.
 */
public otherApps() { }
    View v;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
       getActivity().setTitle(R.string.other_apps);
        v = inflater.inflate(R.layout.fragment_other_apps, container, false);
        return v;
        }
     @Override
        public void onStart() {
        super.onStart();
        Bundle p = new Bundle();
        p.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        p.putString(FirebaseAnalytics.Param.ITEM_NAME, "other_apps");
        Main.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, p);
        // The fetch runs off the main thread because the web call and the icon downloads block.
        AsyncTask.execute(new Runnable() {
        @Override
        public void run() {
       try {
           String reply = Main.makeWebServiceCall("https://www.apps-catalog.example/php/other-apps?origin=et&store=android");
           // A reply of two characters or fewer is treated as holding no apps, and the rows
           // already shown stay.
           if (reply.length()>2) {
           String[] records = reply.split("\\$\\$");
               // This is posted before any addApp call, so the clearing runs ahead of the row
               // additions on the UI thread.
               getActivity().runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       try{
                       LinearLayout ll = getActivity().findViewById(R.id.otherappscontainer);
                       ll.removeAllViews();}catch (Exception e){}
                   }
               });
           for (String record : records) {
               addApp(record);
           }
       }}catch(Exception ex){}

        }
        });}
    /**
     * Builds one row from a "##"-separated record of title, icon URL and app id. A record with any
     * other field count, such as "Name##icon" with two fields, is skipped. It runs on the
     * background thread, so the icon download here does not block the UI.
     */
    private void addApp(String record){
        String[] fields = record.split("##");
        if (fields.length == 3) {
            String title = fields[0];
            String iconUrl = fields[1];
            final String id = fields[2];
            LayoutInflater li = LayoutInflater.from(getContext());
            LinearLayout ll = getActivity().findViewById(R.id.otherappscontainer);
            final View d = li.inflate(R.layout.otherapps, ll, false);
            ImageView image = d.findViewById(R.id.mImage);
            try {
                // If the download fails or cannot be decoded, the image stays unset and the row is
                // still added.
                InputStream in = new URL(iconUrl).openConnection().getInputStream();
                Bitmap ico = BitmapFactory.decodeStream(in);
                in.close();
                image.setImageBitmap(ico);
            }catch (Exception ex){}
            TextView text = d.findViewById(R.id.mText);
            text.setText(title);
            d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("market://details?id=" + id);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW,uri);
                int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
                // both flags below share the same value
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    flags |= Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
                } else {
                    flags |= Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET;
                }
                goToMarket.addFlags(flags);
                // The market URI needs an app that can handle it. Without one, the same id is
                // opened as a web URL, and if that also fails the tap does nothing.
                try {startActivity(goToMarket);}
                catch (ActivityNotFoundException err){
                    try {startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + id)));}
                    catch (Exception e){}
                    }
            }
        });
         getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
               try{ ((LinearLayout) getActivity().findViewById(R.id.otherappscontainer)).addView(d);}catch (Exception e){}
            }
        });
        }
        }

}
