/*
 * Shows a searchable catalogue of integrated circuits as a fragment, parsed from the JSON held in
 * Main.json into ICList on first start. Favourites and a history of up to 12 viewed names are kept
 * in SharedPreferences through saveData and readData, and are listed as the start screen. searchIC
 * ranks every IC on a background thread and posts the top results back to the UI thread, and
 * tapping a row calls goToIC, which records history, draws a large pinout with createICBitmap and
 * appends related ICs via searchrelatedIC. All screens are built inside the shared iccontainer
 * layout: searchIC and goToIC clear it first, while searchrelatedIC appends below what goToIC
 * added.
 */
package com.melrevan.toolkit;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ICs extends Fragment {
    /**
     * Set in onStart and used by getDisplay and goToIC, so those must not run before onStart.
     */
    LayoutInflater minflater;
    /**
     * Filled once from Main.json; because onStart only parses when it holds fewer than 10 entries,
     * the parsed list is reused while this fragment instance lives.
     */
    ArrayList<IC> ICList = new ArrayList<>();
    /**
     * Thumbnails keyed only by pin count. At size 0 createICBitmap draws neither name nor pin
     * labels, so a non-favourite thumbnail depends only on pin count and the first entry drawn for
     * a count is reused for every IC with that count.
     */
    ArrayList<CachedBitmap> bitmapCache = new ArrayList<>();
    /**
     * IC names in the order they were added; getFavourites walks it backwards to list the newest
     * first.
     */
    ArrayList<String> favourites = new ArrayList<>();
    /**
     * Viewed IC names, oldest first. goToIC keeps each name at most once and drops the oldest
     * beyond 12, and icButton treats the last entry as the IC currently shown.
     */
    ArrayList<String> last = new ArrayList<>();
    /**
     * searchrelatedIC divides this by 2.3, giving 13.04 and so up to 14 related rows.
     */
    int maxSearchResults = 30;
    /**
     * Buttons of the icviewbar layout that goToIC inflates; each click is routed to icButton,
     * which switches on the view id.
     */
    int[] icButtonIds = new int[]{
            R.id.icbutton1,
            R.id.icbutton2,
            R.id.icbutton3,
    };
    /**
     * Other methods look views up through getActivity() rather than through this field.
     */
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Not attached here; the fragment manager adds the returned view to the container.
        rootView = inflater.inflate(R.layout.fragment_ics, viewGroup, false);
        getActivity().setTitle(R.string.ics);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "ICs");
        // Main.mFirebaseAnalytics must already be set up when the fragment starts.
        Main.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

        // Stored favourites and history are loaded before the lists below are built from them.
        readData();

        minflater = LayoutInflater.from(getContext());
        // The JSON is parsed and the start screen built only when fewer than 10 ICs are loaded;
        // otherwise the container keeps what it already shows.
        if (ICList.size() < 10) { //caching
            // A JSONException stops parsing where it happens, keeping any rows already added and
            // skipping the favourites and history lists.
            try {
                String name;
                int pinCount;
                String description;
                // Each row of "Data" is laid out as [name, pin count, description, pin labels...],
                // so a row with 8 pins holds its labels at indices 3 through 10.
                int datalen = Main.json.getInt("DataLength");
                for (int i = 0; i < datalen; i++) {
                    JSONArray inner = (JSONArray) Main.json.getJSONArray("Data").get(i);
                    name = (String) inner.get(0);
                    // The cast needs the count stored as a JSON integer.
                    pinCount = (int) inner.get(1);
                    description = (String) inner.get(2);
                    String pins[] = new String[pinCount];
                    for (int j = 0; j < pinCount; j++) {
                        pins[j] = (String) inner.get(j + 3);
                    }
                    ICList.add(new IC(name, pinCount, pins, description));
                }
                ((LinearLayout) getActivity().findViewById(R.id.iccontainer)).removeAllViews();
                // Favourites are added first so they sit above the history.
                getFavourites();
                getHistory();
            } catch (JSONException ignored) {

            }
        }
        // If the search button cannot be found yet, the call throws and the handler retries once
        // after 100 ms; a second failure is dropped.
        try {
            getActivity().findViewById(R.id.icsearchbutton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    searchIC(((EditText) getActivity().findViewById(R.id.icsearchinput)).getText().toString());
                }
            });
        } catch (Exception unused) {
            // A Handler created here posts to the looper of the thread running onStart, the UI
            // thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        getActivity().findViewById(R.id.icsearchbutton).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                searchIC(((EditText) getActivity().findViewById(R.id.icsearchinput)).getText().toString());
                            }
                        });
                    } catch (Exception ignored) {

                    }
                }
            }, 100);
        }
    }

    /**
     * Adds a header bar, then one row per favourite, newest first, or a placeholder bar when there
     * are none. findICNum maps an unknown name to index 0, so such a name shows the first IC.
     */
    private void getFavourites() {
        TextView txt = createTextBar(R.string.favourites, R.color.colorPrimary2, R.color.textlight);
        ((LinearLayout) getActivity().findViewById(R.id.iccontainer)).addView(txt);
        if (favourites.size() > 0) for (int i = favourites.size() - 1; i >= 0; i--) {
            int num;
            try {
                num = findICNum(favourites.get(i));
                ((LinearLayout) getActivity().findViewById(R.id.iccontainer)).addView(getDisplay(ICList.get(num).name, ICList.get(num).description, ICList.get(num).pinCount, ICList.get(num).pins));
            } catch (Exception ignored) {

            }
        }
        else {
            TextView nofav = createTextBar(R.string.nofavouritesyet, R.color.background_gray, R.color.text);
            ((LinearLayout) getActivity().findViewById(R.id.iccontainer)).addView(nofav);
        }
    }

    /**
     * Same layout as getFavourites for the history list, but without a try block around each row.
     */
    private void getHistory() {
        TextView txt = createTextBar(R.string.history, R.color.colorPrimary2, R.color.textlight);
        ((LinearLayout) getActivity().findViewById(R.id.iccontainer)).addView(txt);
        if (last.size() > 0) for (int i = last.size() - 1; i >= 0; i--) {
            // A name missing from ICList resolves to index 0 and shows the first IC.
            int num = findICNum(last.get(i));
            ((LinearLayout) getActivity().findViewById(R.id.iccontainer)).addView(getDisplay(ICList.get(num).name, ICList.get(num).description, ICList.get(num).pinCount, ICList.get(num).pins));
        }
        else {
            TextView nohistory = createTextBar(R.string.nohistoryyet, R.color.background_gray, R.color.text);
            ((LinearLayout) getActivity().findViewById(R.id.iccontainer)).addView(nohistory);
        }
    }

    /**
     * Takes resource ids, not values, for the text and both colours, resolving them against the
     * current context.
     */
    private TextView createTextBar(int text, int backgroundcolor, int textcolor) {
        final TextView bar = new TextView(getContext());
        bar.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        bar.setTextSize(18);
        bar.setBackgroundColor(ContextCompat.getColor(getContext(), backgroundcolor));
        bar.setText(getText(text));
        bar.setTextColor(ContextCompat.getColor(getContext(), textcolor));
        // setTextAlignment exists only from API 17; the gravity below centres the text on every
        // version.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            bar.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        bar.setGravity(Gravity.CENTER);
        return bar;
    }

    /**
     * Scores each IC against the lowercased query: +40 if the whole query contains the name, then
     * per word +8/+4/+1 for matching the name's first, second and third characters in turn, plus
     * +8 if the word appears padded with spaces in the description, else +1 if it appears anywhere
     * in it. Example: query "ab12 amp" against name "ab12" and description "dual op amp" gives 40,
     * then 13 for "ab12", 8 for the leading "a" of "amp", and 1 because "amp" ends the description
     * and has no trailing space, for 62.
     */
    public void searchIC(final String msearch) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Each row pairs a score with its ICList index so the index follows the score
                // through sorting.
                final int[][] scores = new int[ICList.size()][2];
                for (int i = 0; i < ICList.size(); i++) {
                    String name = ICList.get(i).name;
                    String description = ICList.get(i).description;
                    String search = msearch;
                    search = search.toLowerCase();
                    name = name.toLowerCase();
                    description = description.toLowerCase();
                    // Leading whitespace yields an empty first word. An empty word always passes
                    // the description contains check, so an empty query still scores every IC and
                    // lists results rather than the not-found row.
                    String words[] = search.split("\\s+");
                    int score = 0;
                    if (search.contains(name)) { //If search string includes name
                        score += 40;
                    }
                    for (int j = 0; j < words.length; j++) {
                        if (search.length() > 0 && words[j].length() > 0) {
                            // The second and third character bonuses apply only while the earlier
                            // characters also matched.
                            if (words[j].charAt(0) == name.charAt(0)) {
                                score += 8;
                                if (search.length() > 1 && words[j].length() > 1 && words[j].charAt(1) == name.charAt(1)) {
                                    score += 4;
                                    if (search.length() > 2 && words[j].length() > 2 && words[j].charAt(2) == name.charAt(2)) {
                                        score += 1;
                                    }
                                }
                            }
                        }
                        // The padded form only matches words surrounded by spaces inside the
                        // description, so a word at its start or end falls to the +1 branch.
                        if (description.contains(" " + words[j] + " ")) { //If description includes word in search
                            score += 8;
                        } else if (description.contains(words[j])) {
                            score++;
                        }
                    }
                    scores[i][0] = score;
                    scores[i][1] = i;
                }
                //bubble sort 2d array
                for (int i = 0; i < scores.length; i++) {
                    // Sorts by score, highest first, in n full passes. Swapping only on a strict
                    // less-than keeps tied ICs in ICList order.
                    for (int j = 0; j < scores.length - 1; j++) {
                        if (scores[j][0] < scores[j + 1][0]) {
                            int[] temp = scores[j];
                            scores[j] = scores[j + 1];
                            scores[j + 1] = temp;
                        }
                    }
                }
                // The ranking runs off the UI thread; view changes are posted back to it.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LinearLayout container = getActivity().findViewById(R.id.iccontainer);
                        container.removeAllViews();
                        int i;
                        // Shows at most maxSearchResults rows and stops at the first zero score,
                        // since every later score is no higher. Only a zero top score shows the
                        // not-found row, whose pin count of 0 gives it a blank image.
                        for (i = 0; i < Math.min(scores.length, maxSearchResults); i++) {
                            if (scores[i][0] != 0)
                                container.addView(getDisplay(ICList.get(scores[i][1]).name, ICList.get(scores[i][1]).description, ICList.get(scores[i][1]).pinCount, ICList.get(scores[i][1]).pins));
                            else {
                                if (i == 0)
                                    container.addView(getDisplay(getContext().getString(R.string.no_ic_found), getContext().getString(R.string.nothing_found_for) + " \"" + msearch + "\".", 0, null));
                                break;
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Uses the viewed IC's description as the query: each of its words found anywhere in another
     * description adds 5. Example: for "dual op amp", a description "quad op amp" scores 10. The
     * viewed IC itself starts at -500, so it sorts after every non-negative score. The title and
     * rows are appended beneath the current container contents.
     */
    public void searchrelatedIC(final String msearch, final String name) {
        // The container and title are taken on the calling thread before the background work
        // starts.
        final LinearLayout container = getActivity().findViewById(R.id.iccontainer);
        TextView title = createTextBar(R.string.similar, R.color.colorPrimary2, R.color.textlight);
        container.addView(title);

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                final int[][] scores = new int[ICList.size()][2];
                for (int i = 0; i < ICList.size(); i++) {
                    int score = 0;
                    String description = ICList.get(i).description;
                    // Matched by exact, case-sensitive name.
                    if (ICList.get(i).name.equals(name)) score = -500;
                    String search = msearch;
                    search = search.toLowerCase();
                    description = description.toLowerCase();
                    String words[] = search.split("\\s+");
                    for (int j = 0; j < words.length; j++) {
                        if (description.contains(words[j])) { //If description includes word in search
                            score += 5;
                        }
                    }
                    scores[i][0] = score;
                    scores[i][1] = i;
                }
                //bubble sort 2d array
                for (int i = 0; i < scores.length; i++) {
                    for (int j = 0; j < scores.length - 1; j++) {
                        if (scores[j][0] < scores[j + 1][0]) {
                            int[] temp = scores[j];
                            scores[j] = scores[j + 1];
                            scores[j + 1] = temp;
                        }
                    }
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int i;
                        // 30 / 2.3f is about 13.04, so indices 0 to 13 can be shown.
                        for (i = 0; i < Math.min(scores.length, maxSearchResults / 2.3f); i++) {
                            if (scores[i][0] != 0)
                                container.addView(getDisplay(ICList.get(scores[i][1]).name, ICList.get(scores[i][1]).description, ICList.get(scores[i][1]).pinCount, ICList.get(scores[i][1]).pins));
                            else {
                                // The "no similar ICs" row appears only when even the best score
                                // is zero.
                                if (i == 0)
                                    container.addView(getDisplay(getString(R.string.no_similar_ics), "", 0, null));
                                break;
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds one result row. Favourites are always drawn fresh because their thumbnail carries a
     * star; other ICs take the first cached bitmap with the same pin count, and only on a miss is
     * a new one drawn, which createICBitmap then adds to the cache.
     */
    private View getDisplay(String name, String description, int pinCount, String[] pins) {
        View rootView = minflater.inflate(R.layout.icdisplay, null, false);
        ((TextView) rootView.findViewById(R.id.ictext1)).setText(name);
        ((TextView) rootView.findViewById(R.id.ictext2)).setText(description);
        boolean loadedCachedBmp = false;
        if (!isFavourite(name)) { //can't cache fav ics
            for (int i = 0; i < bitmapCache.size(); i++) { //cache images
                if (bitmapCache.get(i).pins == pinCount) {
                    ((ImageView) rootView.findViewById(R.id.icimage)).setImageBitmap(bitmapCache.get(i).bitmap);
                    loadedCachedBmp = true;
                    break;
                }
            }
        }
        if (!loadedCachedBmp)
            ((ImageView) rootView.findViewById(R.id.icimage)).setImageBitmap(createICBitmap(name, pinCount, pins, 0, isFavourite(name)));
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name is read back from the row's text, so the not-found row leads goToIC
                // down its unknown-IC path.
                String name = ((TextView) view.findViewById(R.id.ictext1)).getText().toString();
                goToIC(name);
            }
        });
        return rootView;
    }

    private void report(final String name) {
        // The request is kept off the UI thread; the name is URL-encoded into the query string.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                String url = "https://www.reports.example/php/receivereport?name=" + Uri.encode(name);
                // The response is not used.
                Main.makeWebServiceCall(url);
            }
        });
    }

    /**
     * Finds the IC by exact name, updates and saves the history, then replaces the container with
     * the button bar, a large pinout image and the description, followed by related ICs.
     */
    public void goToIC(String name) {
        int ic = -1;
        for (int i = 0; i < ICList.size(); i++) {
            if (ICList.get(i).name.equals(name)) {
                ic = i;
                break;
            }
        }
        // An unknown name leaves the container and history untouched.
        if (ic == -1) { //unknown ic
            Main.newFragmentSelected();
            return;
        }
        // Walking backwards keeps indices valid while removing earlier copies of the name, so
        // re-viewing an IC moves it to the end. With 12 entries and a new name the list reaches 13
        // and index 0 is dropped.
        for (int i = last.size() - 1; i >= 0; i--) {
            if (last.get(i).equals(name))
                last.remove(i);
        }
        last.add(name);
        if (last.size() > 12)
            last.remove(0);
        // History is stored before the views are built.
        saveData();
        View rootView = minflater.inflate(R.layout.icviewbar, null, false);
        LinearLayout container = getActivity().findViewById(R.id.iccontainer);
        container.removeAllViews();
        container.addView(rootView);
        ImageView image = new ImageView(getContext());
        image.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // icButton and onRequestPermissionsResult find this image by this id to replace or export
        // it.
        image.setId(R.id.inicimageid);
        image.setAdjustViewBounds(true);
        image.setImageBitmap(createICBitmap(ICList.get(ic).name, ICList.get(ic).pinCount, ICList.get(ic).pins, 1, isFavourite(ic)));
        container.addView(image);
        TextView description = new TextView(getContext());
        description.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        description.setTextColor(Color.rgb(34, 34, 34));
        description.setText(ICList.get(ic).description);
        description.setTextSize(16);
        container.addView(description);
        // The buttons come from the icviewbar layout just added, so they are looked up after it is
        // in the container.
        for (int k = 0; k < icButtonIds.length; k++) {
            final View v = getActivity().findViewById(icButtonIds[k]);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    icButton(v);
                }
            });
        }
        // Related ICs are appended after the description.
        searchrelatedIC(ICList.get(ic).description, ICList.get(ic).name);
        Main.newFragmentSelected();
    }

    /**
     * Runs on a background thread and acts on the newest history entry, which goToIC set to the IC
     * being shown. The first button toggles the favourite and redraws the large image, the second
     * opens the report dialog, the third saves the pinout to the gallery.
     */
    private void icButton(final View v) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                int ic = findICNum(last.get(last.size() - 1));
                switch (v.getId()) {
                    case R.id.icbutton1:
                        if (!isFavourite(last.get(last.size() - 1))) {
                            favourites.add(last.get(last.size() - 1));
                            showToast(getString(R.string.addtofav));
                            saveData();
                        } else {
                            // remove by object drops the first equal name; the isFavourite check
                            // above ensures it is present.
                            favourites.remove(last.get(last.size() - 1));
                            showToast(getString(R.string.removefromfav));
                            saveData();
                        }
                        // Redrawn after the toggle so the star matches the new state; the bitmap
                        // is handed to the UI thread to be shown.
                        final Bitmap bmp = createICBitmap(last.get(last.size() - 1), ICList.get(ic).pinCount, ICList.get(ic).pins, 1, isFavourite(ic));
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((ImageView) getActivity().findViewById(R.id.inicimageid)).setImageBitmap(bmp);
                            }
                        });
                        break;
                    case R.id.icbutton2:
                        showDialog(last.get(last.size() - 1));
                        break;
                    case R.id.icbutton3:
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // Request code 0 is what onRequestPermissionsResult checks before
                            // repeating the save.
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                        } else {
                            try {
                                getActivity().findViewById(R.id.inicimageid).buildDrawingCache();
                                // Drawn with fav false, so the saved image never carries the star.
                                Bitmap bitmap = createICBitmap(ICList.get(ic).name, ICList.get(ic).pinCount, ICList.get(ic).pins, 1, false);
                                String url = MediaStore.Images.Media.insertImage(getContext().getContentResolver(), bitmap, ICList.get(ic).name, "IC image");
                                Uri.parse(url);
                                showToast(getString(R.string.image_saved_to_gallery));
                            } catch (Exception e) {
                                // insertImage returns null when it fails, and Uri.parse then throws.
                                showToast(getString(R.string.error));
                            }
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Repeats the gallery save from icButton once the first requested permission is granted.
        if (requestCode == 0) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    int ic = findICNum(last.get(last.size() - 1));
                    getActivity().findViewById(R.id.inicimageid).buildDrawingCache();
                    Bitmap bitmap = createICBitmap(ICList.get(ic).name, ICList.get(ic).pinCount, ICList.get(ic).pins, 1, false);
                    String url = MediaStore.Images.Media.insertImage(getContext().getContentResolver(), bitmap, ICList.get(ic).name, "IC image");
                    Uri.parse(url);
                    showToast(getString(R.string.image_saved_to_gallery));
                } catch (Exception e) {
                    showToast(getString(R.string.error));
                }
            }
        }
    }

    /**
     * Linear search by exact name; returns 0 when nothing matches, so callers fall back to the
     * first IC instead of failing.
     */
    private int findICNum(String name) {
        for (int i = 0; i < ICList.size(); i++) {
            if (name.equals(ICList.get(i).name)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Compares stored favourite names with the name of the IC at this ICList index.
     */
    private boolean isFavourite(int ic) {
        for (int i = 0; i < favourites.size(); i++) {
            if (favourites.get(i).equals(ICList.get(ic).name))
                return true;
        }
        return false;
    }

    /**
     * Same check, taking the name directly.
     */
    private boolean isFavourite(String ic) {
        for (int i = 0; i < favourites.size(); i++) {
            if (favourites.get(i).equals(ic))
                return true;
        }
        return false;
    }

    /**
     * imageSize 0 gives an 80x80 thumbnail on white, 1 an 800x500 view on gray with the name, pin
     * labels and pin numbers, and any other value a blank 32x32 image. Only the body, notch and
     * pins are drawn at size 0.
     */
    public Bitmap createICBitmap(String name, int pinCount, String pins[], int imageSize, boolean fav) { //0 - search screen, 1 - viewing single ic
        int bitmapWidth, bitmapHeight;
        if (imageSize == 0) {
            bitmapWidth = 80;
            bitmapHeight = 80;
        } else if (imageSize == 1) {
            bitmapWidth = 800;
            bitmapHeight = 500;
        } else {
            bitmapWidth = 32;
            bitmapHeight = 32;
        }
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        Bitmap b = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);

        if (imageSize != 0) c.drawColor(ContextCompat.getColor(getContext(), R.color.background_gray));
        else c.drawColor(ContextCompat.getColor(getContext(), R.color.white));

        // Below 2 pins, pinCount / 2 is 0 and pitch would be infinite. The "not found" entries pass
        // 0 and null, so they get a blank image.
        if (pinCount > 1) { //draw image only if something is available
            // Pins span 80% of the height; the body runs from by to by * 9, which is 10% to 90% of
            // the height.
            float len = (bitmapHeight / 10f) * 8;
            // At 800x500 with 8 pins, len = 400 and halfWidth =
            // (int)(100 * 1.25) = 125, so the body spans x 275..525.
            int halfWidth = (int) (len / 4 * (1 + 1f / (pinCount / 2f)));
            // bx is the horizontal centre, and by, a tenth of the height, is both the top margin
            // and the title text size.
            int bx = bitmapWidth / 2;
            int by = bitmapHeight / 10;
            // Integer halving gives the number of pins per side. At 800x500 with 8 pins, pitch = 400
            // / 4 = 100 px per pin slot.
            float pitch = len / (pinCount / 2);

            float pinlen = pitch / 1.9f;
            // Dense packages make pitch / 1.9 tiny; with 40 pins on an 80 px thumbnail, pitch = 3.2
            // and pinlen would be about 1.7, so it is raised to 5.
            if (pinlen < 5) pinlen = 5;

            paint.setTextSize(by);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setAntiAlias(true);
            if (imageSize == 1) {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // At 800x500 the title baseline is at 41, inside the 50 px strip above the body.
                c.drawText(name, bitmapWidth / 2, bitmapHeight / 12, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            // At 800x500 with 8 pins the body spans x 275 to 525 and y 50 to 450.
            c.drawRect(bx - halfWidth, by, bx + halfWidth, by * 9, paint); //Body
            // A positive sweep from 0 to 180 degrees draws the lower half of an oval centred on
            // the body's top edge, forming the notch, half the body wide.
            c.drawArc(new RectF(bx - (halfWidth / 2), 0, bx + (halfWidth / 2), bitmapHeight / 5), 0, 180, true, paint);
            // With 8 pins at 800x500, labels are 62.5 px.
            paint.setTextSize(pitch / 1.6f);
            // Slot i sits at the same height on both sides, starting at by, and leaves a gap of
            // pitch / 6 below each pin.
            for (int i = 0; i < pinCount / 2; i++) {
                // Label drawing switches to FILL_AND_STROKE, so the outline style is restored
                // before each pin rectangle.
                if (imageSize == 1) paint.setStyle(Paint.Style.STROKE);
                //Pins left
                c.drawRect(bx - halfWidth - pinlen, by + i * pitch, bx - halfWidth, by + (i + 1) * pitch - pitch / 6f, paint);
                if (imageSize == 1) {
                    paint.setTextAlign(Paint.Align.RIGHT);
                    paint.setStyle(Paint.Style.FILL_AND_STROKE);
                    // The label ends just left of the pin and the number sits just inside the
                    // body, both on the same baseline in the slot.
                    c.drawText(pins[i], bx - halfWidth - (pinlen * 1.2f), by + i * pitch + pitch / 1.6f, paint);
                    paint.setTextAlign(Paint.Align.LEFT);
                    c.drawText("" + (i + 1), bx - halfWidth + (pinlen * 0.25f), by + i * pitch + pitch / 1.6f, paint);
                    paint.setStyle(Paint.Style.STROKE);
                }
                //Pins right
                c.drawRect(bx + halfWidth, by + i * pitch, bx + halfWidth + pinlen, by + (i + 1) * pitch - pitch / 6f, paint);
                if (imageSize == 1) {
                    paint.setTextAlign(Paint.Align.LEFT);
                    paint.setStyle(Paint.Style.FILL_AND_STROKE);
                    // The right side is numbered bottom-up: with 8 pins, slot 0 on the right shows
                    // pins[7] and number 8, so numbering runs round the chip.
                    c.drawText(pins[pinCount - 1 - i], bx + halfWidth + (pinlen * 1.2f), by + i * pitch + pitch / 1.6f, paint);
                    paint.setTextAlign(Paint.Align.RIGHT);
                    c.drawText("" + (pinCount - i), bx + halfWidth - (pinlen * 0.25f), by + i * pitch + pitch / 1.6f, paint);
                }
            }
            // Star box for an 80 px thumbnail is 2 to 13; for the 800 px view it is 20 to 88. It
            // is drawn only when pins are drawn.
            if (fav) {
                Rect dst = new Rect(bitmapWidth / 40, bitmapWidth / 40, bitmapWidth / 6, bitmapWidth / 6);
                if (imageSize == 1) dst = new Rect(bitmapWidth / 40, bitmapWidth / 40, bitmapWidth / 9, bitmapWidth / 9);
                // The star resource is decoded again on each call.
                c.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.star), null, dst, paint);
            }
        }
        // Only plain thumbnails are cached, which matches getDisplay looking up the cache only for
        // non-favourites.
        if (imageSize == 0 && !fav) {
            bitmapCache.add(new CachedBitmap(b, pinCount));
        }
        return b;
    }

    /**
     * Stores counts under "favlength" and "lastlength" and each name under "fav" or "last" plus
     * its index. Keys beyond a shorter new count stay stored, but readData reads only up to the
     * counts.
     */
    private void saveData() {
        SharedPreferences prefs = getContext().getSharedPreferences("favData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("favlength", favourites.size());
        editor.putInt("lastlength", last.size());
        for (int i = 0; i < favourites.size(); i++) {
            editor.putString("fav" + i, favourites.get(i));
        }
        for (int i = 0; i < last.size(); i++) {
            editor.putString("last" + i, last.get(i));
        }
        // apply writes to disk in the background.
        editor.apply();
    }

    /**
     * The lists are cleared first so repeated onStart calls do not duplicate entries; a missing
     * key yields an empty name.
     */
    private void readData() {
        SharedPreferences prefs = getContext().getSharedPreferences("favData", Context.MODE_PRIVATE);
        int favlength = prefs.getInt("favlength", 0);
        int lastlength = prefs.getInt("lastlength", 0);
        favourites.clear();
        last.clear();
        for (int i = 0; i < favlength; i++) {
            favourites.add(prefs.getString("fav" + i, ""));
        }
        for (int i = 0; i < lastlength; i++) {
            last.add(prefs.getString("last" + i, ""));
        }
    }

    /**
     * Posts to the UI thread, so it can be called from icButton's background thread; the toast
     * uses the application context.
     */
    public void showToast(final CharSequence text) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext().getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Called from icButton's background thread: the builder is set up there and only shown on the
     * UI thread. Yes sends the report and confirms with a toast; an exception while building shows
     * a "cannot report" toast instead.
     */
    private void showDialog(final String name) {
        //Create builder
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setCancelable(true);
            builder.setTitle(R.string.report_ic);
            builder.setMessage(R.string.is_error_question);
            builder.setPositiveButton(R.string.yes,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            report(name);
                            showToast(getString(R.string.ic_reported));
                        }
                    });
            builder.setNegativeButton(R.string.no,
                    new DialogInterface.OnClickListener() {
                        // No only dismisses the dialog, as cancelling does.
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    builder.create().show();
                }
            });
        } catch (Exception ignored) {
            showToast(getString(R.string.cannot_report_connect));
        }
    }

    /**
     * One catalogue entry; pins holds pinCount labels in pin-number order, pin 1 first.
     */
    class IC {
        int pinCount;
        String name;
        String description;
        String[] pins;

        private IC(String n, int pin, String[] pn, String d) {
            pinCount = pin;
            name = n;
            description = d;
            pins = pn;
        }
    }

    /**
     * A thumbnail and the pin count it was drawn for, which getDisplay uses as the lookup key.
     */
    class CachedBitmap {
        Bitmap bitmap;
        int pins;

        private CachedBitmap(Bitmap b, int pinCount) {
            bitmap = b;
            pins = pinCount;
        }
    }
}
