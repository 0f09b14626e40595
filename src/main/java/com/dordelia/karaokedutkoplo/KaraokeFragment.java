/*
 * Shows the song list from the bundled data.csv asset, with a banner ad under it. onCreateView
 * builds a fresh laguList, getdatabase reads the CSV into it and binds it to the ListView through
 * AdapterLagu, and a tap on a row starts the Karaoke activity with the row's position as the "id"
 * extra. The ad view from the layout is loaded on each view creation and follows the fragment's
 * pause, resume and destroy callbacks.
 */
package com.dordelia.karaokedutkoplo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.dordelia.karaokedutkoplo.adapter.AdapterLagu;
import com.dordelia.karaokedutkoplo.model.Lagu;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class KaraokeFragment extends Fragment{

    List<Lagu> laguList;
    ListView listView;
    private AdView adView;
    LinearLayout linearLayout;
    Preferences preferences;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.karaoke_fragment, container, false);
        preferences= new Preferences(getActivity());
        // A new list on every view creation, because convertdatabasekelistlagu only appends;
        // reusing the old list would add every row again when the view is rebuilt.
        laguList = new ArrayList<>();
        listView = rootView.findViewById(R.id.list);
        getdatabase();
        adView = rootView.findViewById(R.id.adview);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        return rootView;
    }

    public void admobBannerAds(){
        LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adView = new AdView(getActivity().getApplication());
        adView.setLayoutParams(adParams);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(preferences.getAdmobBannerId());
        linearLayout.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private void getdatabase() {
        try {
            // An IOException from opening or reading the asset lands in the catch below as a long
            // toast, and no adapter is set then, so the list stays empty.
            convertdatabasekelistlagu(getActivity(),"data.csv");
        } catch (IOException e) {
            Toast.makeText(getActivity(),e.toString()+"Database tidak bisa di buka",Toast.LENGTH_LONG).show();
        }
    }

    private void convertdatabasekelistlagu(Context context,String csv) throws IOException {
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getAssets().open(csv)));
        String mLine;
        // The first line of the CSV is treated as a header and skipped.
        boolean header = true;
        try {
            while ((mLine = reader.readLine()) != null) {
                //split by ','
                if (header) {
                    header = false;
                }else{
                    // Limit 5 keeps any commas after the fourth inside the last field:
                    // "a,b,c,d,e,f" gives tokens[4] = "e,f". A line with fewer than four commas
                    // makes tokens[4] throw ArrayIndexOutOfBoundsException, which the IOException
                    // catch does not handle.
                    String[] tokens = mLine.split(",",5);
                    laguList.add(new Lagu(tokens[0],tokens[1],tokens[2],tokens[3],tokens[4]));
                }
            }
        } finally {
            // Runs even when parsing throws, so the asset stream is closed in every case.
            reader.close();
        }
        listView.setAdapter(new AdapterLagu(getActivity(), R.layout.custom_list_lagu, laguList));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                MulaiKaraoke(position);
            }
        });
    }

    public void MulaiKaraoke(int position){
        Intent intent=new Intent(getActivity(),Karaoke.class);
        // Position in laguList, which follows the CSV row order after the header: the second line
        // of the file is position 0.
        intent.putExtra("id",position);
        startActivity(intent);
    }

    /**
     * The banner loaded in onCreateView, or one made by admobBannerAds, is kept in adView.
     */
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
