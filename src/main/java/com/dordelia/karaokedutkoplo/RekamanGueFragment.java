/*
 * Lists saved recordings from DatabaseHelper and offers, for each row, to delete the recording or
 * play it in PlayRekaman. Listrekaman reads the full list, binds it with AdapterRekaman, and is
 * called again after a delete to refresh the view. A delete removes the database row and then,
 * when both storage and audio permissions are granted, the file on disk; without them a permission
 * request is made instead. The layout and banner handling match the song list's, with the ad
 * following pause, resume and destroy.
 */
package com.dordelia.karaokedutkoplo;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.dordelia.karaokedutkoplo.adapter.AdapterRekaman;
import com.dordelia.karaokedutkoplo.model.Rekaman;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.List;

public class RekamanGueFragment extends Fragment {

    public static final int RequestPermissionCode = 1;
    ListView listViewrekaman;
    List<Rekaman> rekamanList;
    DatabaseHelper databaseHelper;
    private AdView adView;
    Preferences preferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the same karaoke_fragment layout as the song list, so the list and ad views share
        // its ids.
        View rootView = inflater.inflate(R.layout.karaoke_fragment, container, false);
        databaseHelper= new DatabaseHelper(getActivity());
        preferences= new Preferences(getActivity());
        listViewrekaman = rootView.findViewById(R.id.list);
        Listrekaman();
        adView = rootView.findViewById(R.id.adview);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        return rootView;
    }


    private void Listrekaman(){
        databaseHelper.open();
        rekamanList = databaseHelper.getRekamanList();
        databaseHelper.closeDB();
        // A new adapter over a freshly read list on each call, so the view shows the database as
        // it stands after any delete.
        listViewrekaman.setAdapter(new AdapterRekaman(getActivity(), R.layout.custom_list_rekaman, rekamanList));
        listViewrekaman.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                new AlertDialog.Builder(getActivity())
                        .setTitle("Opsi")
                        .setCancelable(false)
                        .setPositiveButton("Hapus Rekaman",new DialogInterface.OnClickListener() {
                            @SuppressLint("NewApi")
                            public void onClick(DialogInterface dialog,int id) {
                                // The row is deleted first, then hapusrec removes the file at the
                                // stored path while the database is still open; the toast reads
                                // the old list, which still holds the deleted item until
                                // Listrekaman reloads.
                                databaseHelper.open();
                                databaseHelper.deleteRekaman(rekamanList.get(position).getId());
                                hapusrec(rekamanList.get(position).getPathRekaman());
                                databaseHelper.closeDB();
                                Toast.makeText(getActivity(),"Rekaman "+rekamanList.get(position).getLagu()+" - "+rekamanList.get(position).getBand()+" Dihapus", Toast.LENGTH_LONG).show();
                                Listrekaman();
                            }
                        })
                        .setNegativeButton("Putar Rekaman", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                // Passes the list index; PlayRekaman reads getRekamanList again
                                // and uses it as an index there, so it points at the same
                                // recording as long as both reads return the same order.
                                play(position);
                            }
                        }).show();
            }
        });
    }

    @SuppressLint("ResourceType")
    private void pilihopsi(final int possi){
        final Dialog dialog = new Dialog(getActivity());
        dialog.setTitle("Pilih Opsi");
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.alert_pilihan_rekaman);
        ListView listView = dialog.findViewById(R.id.list);
        listView.setAdapter(new ArrayAdapter(getActivity(),android.R.layout.simple_list_item_1, new String[]{"Putar Rekaman","Hapus Rekaman"}));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (position == 0){
                    play(position);
                } else if(rekamanList.get(position).getId().equals("0")){
                    databaseHelper.open();
                    databaseHelper.hapussemua();
                    databaseHelper.closeDB();
                    Intent intent = new Intent(getActivity(), HomeAplikasi.class);
                    startActivity(intent);
                } else {
                    databaseHelper.open();
                    databaseHelper.deleteRekaman(rekamanList.get(position).getId());
                    hapusrec(rekamanList.get(position).getPathRekaman());
                    databaseHelper.closeDB();
                    Toast.makeText(getActivity(),"Rekaman "+rekamanList.get(position).getLagu()+" - "+rekamanList.get(position).getBand()+" Dihapus", Toast.LENGTH_LONG).show();
                    Listrekaman();
                }
                dialog.cancel();
            }
        });
        dialog.show();
    }

    public void play(int position){
        Intent intent=new Intent(getActivity(),PlayRekaman.class);
        intent.putExtra("id",position);
        startActivity(intent);
    }

    private void hapusrec(String path){
        // Both WRITE_EXTERNAL_STORAGE and RECORD_AUDIO must be granted; otherwise the file stays
        // in place and only a permission request is made.
        if(checkPermission()){
            File file = new File(path);
            if(file.exists()){
                // A path with no file on disk is skipped.
                file.delete();
            }
        }else {
            requestPermission();
        }
    }

    private void  requestPermission(){
        // The fragment's own requestPermissions is used, so the result comes back to
        // onRequestPermissionsResult below with request code 1.
        requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE, RECORD_AUDIO}, RequestPermissionCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode) {

            case RequestPermissionCode:
                // An empty result array, as when the request is interrupted, shows no toast.
                if (grantResults.length > 0) {
                    boolean StoragePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean RecordPermission = grantResults[1] ==  PackageManager.PERMISSION_GRANTED;

                    // Only the storage result, the first element, decides which toast is shown.
                    if (StoragePermission) {
                        Toast.makeText(getActivity(), "Permission Granted", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(),"PermissionDenied",Toast.LENGTH_LONG).show();
                    }
                }

                break;
        }
    }

    public boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getActivity(), WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getActivity(), RECORD_AUDIO);
        // True only when both permissions are granted; either one missing gives false.
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onPause() {
        // The banner is paused before the fragment pauses, resumed after it resumes, and destroyed
        // together with the fragment.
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
