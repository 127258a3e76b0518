/*
 * Shows an exit screen with up to six app promotions read from a cached JSON file, and refreshes
 * that cache from the network in the background when it is empty. onCreate sets the storage paths
 * in AdFiles, reads the file with readAdsFile and turns it into ads with parseAds. If nothing is
 * cached, it starts fetchAds and closes at once with RESULT_OK. fetchAds downloads the list and
 * each icon, then hands the items to saveAds, whose thread writes the JSON that readAdsFile reads
 * next time. Each slot whose local icon file exists is bound by bindAd.
 */
package com.ralrodor.newyear.fireworks.exitpage;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.ralrodor.newyear.fireworks.DownloadHosts;
import com.ralrodor.newyear.fireworks.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitActivity extends AppCompatActivity {

    /**
     * Filled by parseAds with at most six entries, one per layout slot; stays empty when no cache
     * exists.
     */
    ArrayList<AdItem> ads = new ArrayList<>();
    /**
     * When true, bindAd shows a progress drawable instead of loading an icon whose source contains
     * "http".
     */
    public static boolean loadRemoteImages = false;
    public static String adsUrl = "https://storage.example/exitads/ads.json";
    /**
     * Set in onCreate and cleared in onDestroy; bindAd and the animation loader take their Context
     * from it.
     */
    private WeakReference<ExitActivity> activityRef;

    public static void saveAds(ArrayList<AdItem> ads){
        // Writes on a new thread, so callers, including fetchAds' own worker thread, do not wait
        // on the file write.
        new Thread(()->writeAdsFile(ads)).start();
    }

    /**
     * Fetches the ads list from adsUrl and each ad's icon into a file named from closeFilePrefix,
     * then saves the list where readAdsFile finds it on the next visit.
     */
    private static void fetchAds() {
        new Thread(() -> {
            try {
                // Any failure here, including one icon's download or write, ends the whole fetch,
                // so the list is not saved and the existing cache stays as it was.
                JSONArray data = new JSONObject(new String(download(adsUrl), "UTF-8")).getJSONArray("data");
                ArrayList<AdItem> fetched = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject obj = data.getJSONObject(i);
                    AdItem item = new AdItem();
                    item.appName = obj.getString("app_name");
                    item.appLink = obj.getString("app_link");
                    item.iconUrl = obj.getString("app_icon");
                    // optInt yields 0 when the version key is absent.
                    item.version = obj.optInt("version");
                    // Icons are numbered by list index, e.g. the third ad's icon goes to
                    // closeFilePrefix followed by "2".
                    item.localUrl = AdFiles.closeFilePrefix + i;
                    byte[] iconBytes = download(item.iconUrl);
                    File icon = new File(item.localUrl);
                    icon.getParentFile().mkdirs();
                    try (FileOutputStream out = new FileOutputStream(icon)) {
                        out.write(iconBytes);
                    }
                    fetched.add(item);
                }
                saveAds(fetched);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    private static byte[] download(String address) throws IOException {
        // The address goes through DownloadHosts.address before opening; the loop reads until read
        // stops returning a positive count, keeping the whole body in memory.
        try (InputStream in = new URL(DownloadHosts.address(address)).openStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            return bytes.toByteArray();
        }
    }

    private void onAdClick(AdItem item, View view) {
        // Ads without a link ignore clicks; otherwise the link is opened with ACTION_VIEW by
        // whatever app handles it.
        if(item.appLink != null) {
            Uri url = Uri.parse(item.appLink);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(url);
            startActivity(intent);
        }
    }

    private static class AdViewHolder{
        ImageView image;
        TextView title;
    }

    /**
     * Only finishes, without calling setResult.
     */
    private void onRateClick(View view) {
        finish();
    }
    /**
     * Returns RESULT_OK to the caller before closing.
     */
    private void onExitClick(View view) {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Serializes the list into a "data" array with the same keys parseAds reads, storing a null
     * localUrl as an empty string.
     */
    private static void writeAdsFile(ArrayList ads) {
        String toSave = null;
        try {
            JSONObject adObj = new JSONObject();
            JSONArray data = new JSONArray();
            for (int i = 0; i < ads.size(); i++) {
                AdItem item = (AdItem) ads.get(i);
                JSONObject obj = new JSONObject();
                obj.put("app_name", item.appName);
                String localFile = "";
                if (item.localUrl != null) localFile = item.localUrl;
                obj.put("local_url", localFile);
                obj.put("app_link", item.appLink);
                obj.put("app_icon", item.iconUrl);
                obj.put("version", item.version);
                data.put(i, obj);
            }
            adObj.put("data", data);
            toSave = adObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If serialization failed, the existing file is left as is; otherwise it is deleted and
        // recreated, and AdFiles.adsSaved becomes true only after the bytes are written.
        if (toSave != null) {
            FileOutputStream out = null;
            try {
                File adsFile = new File(AdFiles.adsFilePath);
                adsFile.getParentFile().mkdirs();
                if (adsFile.exists()) adsFile.delete();
                adsFile.createNewFile();
                out = new FileOutputStream(adsFile);
                out.write(toSave.getBytes());
                AdFiles.adsSaved = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                try {
                    if (out != null)
                        out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Shows the loading drawable first, then the icon; the source is localUrl, or iconUrl when
     * localUrl is null or empty.
     */
    private void bindAd(AdViewHolder holder, AdItem item) {
        holder.title.setText(item.appName);
        holder.image.setImageDrawable(ContextCompat.getDrawable(activityRef.get(), R.drawable.exit_loading));
        String loadData = item.localUrl;
        if (loadData == null || loadData.length() == 0){
            loadData = item.iconUrl;
        }
        // While loadRemoteImages is false, any source, even a URL, goes to setImageURI.
        if(loadData.contains("http") && loadRemoteImages){
            holder.image.setImageDrawable(ContextCompat.getDrawable(activityRef.get(), R.drawable.exit_progress));
        } else {
            Uri localUri = Uri.parse(loadData);
            holder.image.setImageURI(localUri);
        }
        holder.image.setOnClickListener(c-> onAdClick(item, c));
        // exitAnimation is loaded in onCreate with a 1700 ms duration, so bindAd needs onCreate to
        // have set it and activityRef first.
        holder.image.startAnimation(exitAnimation);
    }

    /**
     * Returns the file's lines joined without separators, or an empty string when the file does
     * not exist; onCreate treats empty as no cache.
     */
    public static String readAdsFile(){
        StringBuilder builder = new StringBuilder();
        File adsFile = new File(AdFiles.adsFilePath);
        if(adsFile.exists()){
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new FileReader(adsFile));
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    builder.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
                if(builder.length() > 0)
                    builder.delete(0, builder.length() - 1);
            } finally {
                try {
                    if(bufferedReader != null)
                        bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return builder.toString();
    }

    /**
     * Keeps only the first six entries; a missing key throws JSONException, which stops parsing
     * but keeps the entries already added.
     */
    private void parseAds(String adsData) {
        try {
            JSONObject obj = new JSONObject(adsData);
            if(obj != JSONObject.NULL){
                JSONArray jarray = obj.getJSONArray("data");
                if(jarray != null && jarray.length() > 0){
                    for(int i = 0; i < jarray.length(); i++){
                        JSONObject childObject = jarray.getJSONObject(i);
                        if(childObject != JSONObject.NULL) {
                            if(i < 6) {
                                AdItem item = new AdItem();
                                item.appLink = childObject.getString("app_link");
                                item.appName = childObject.getString("app_name");
                                item.localUrl = childObject.getString("local_url");
                                item.iconUrl = childObject.getString("app_icon");
                                // packageName is appLink without its first 20 characters.
                                item.packageName = item.appLink.substring(20);
                                item.version = childObject.getInt("version");
                                ads.add(item);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private Animation exitAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Window features must be requested before the content view is set, so these steps run
            // before super.onCreate and setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            activityRef = new WeakReference<>(this);
            if (getSupportActionBar() != null) getSupportActionBar().hide();
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_exit_net);
            // From API 30 the ads live in the app's own external files directory; earlier versions
            // use the shared external storage root, both under /.Studio/ads/.
            if (Build.VERSION.SDK_INT >= 30) {
                AdFiles.adsFilePath = getExternalFilesDir(null).getAbsolutePath() + "/.Studio/ads/ads.json";
                AdFiles.closeFilePrefix = getExternalFilesDir(null).getAbsolutePath() + "/.Studio/ads/close_";
            } else {
                AdFiles.adsFilePath = Environment.getExternalStorageDirectory() + "/.Studio/ads/ads.json";
                AdFiles.closeFilePrefix = Environment.getExternalStorageDirectory()+ "/.Studio/ads/close_";
            }
            exitAnimation = AnimationUtils.loadAnimation(activityRef.get(), R.anim.exit_anim);
            exitAnimation.setDuration(1700);
            // An empty cache starts a background fetch and closes the screen with RESULT_OK at
            // once, so the fetched ads appear on a later visit; finish() does not return, so the
            // code below still runs with an empty list.
            String adsData = readAdsFile();
            if(adsData.length() > 0){
                parseAds(adsData);
            } else {
                fetchAds();
                setResult(RESULT_OK);
                finish();
            }
            Button rateUs = (Button)findViewById(R.id.rateus);
            Button exit = (Button) findViewById(R.id.exit);
            rateUs.setOnClickListener(this::onRateClick);
            exit.setOnClickListener(this::onExitClick);
            int adImagesIds[] = new int[]{R.id.app_image_1, R.id.app_image_2, R.id.app_image_3, R.id.app_image_4, R.id.app_image_5, R.id.app_image_6};
            int adWidgetIds[] = new int[]{R.id.app_title_1, R.id.app_title_2, R.id.app_title_3, R.id.app_title_4, R.id.app_title_5, R.id.app_title_6};
            // Set true as soon as any one ad's icon file exists; if none exists, the screen closes
            // with RESULT_OK.
            boolean isAllLocalImagesInState = false;
            for (AdItem item: ads){
                if (new File(item.localUrl).exists()) {
                    isAllLocalImagesInState = true;
                }
            }
            if (!isAllLocalImagesInState) {
                setResult(RESULT_OK);
                finish();
            }
            // Each slot is tried on its own, so a list shorter than six, or a slot whose icon file
            // is gone, leaves that slot unbound while the others still bind.
            for(int i = 0; i < 6; i++){
                try {
                    AdViewHolder adHolder = new AdViewHolder();
                    adHolder.image = (ImageView)findViewById(adImagesIds[i]);
                    adHolder.title = (TextView)findViewById(adWidgetIds[i]);
                    AdItem item = ads.get(i);
                    if (new File(item.localUrl).exists()) {
                        bindAd(adHolder, item);
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the weak reference so nothing reaches this activity through it after destruction.
        if(activityRef != null){
            activityRef.clear();
            activityRef = null;
        }
        super.onDestroy();
    }
}
