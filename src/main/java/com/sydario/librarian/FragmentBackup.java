package com.sydario.librarian;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class FragmentBackup extends Fragment {

    //Elements associated with this Fragment
    private View view;
    private Button btnSave;
    private Button btnLoad;
    private Switch switchEnableLoad;
    private TextView txtOriginFilePath;
    private TextView txtSaveFilePath;
    private TextView txtLoadFilePath;
    private OnMessageReadListener messageReadListener;

    //region Interface to communicate with Activity
    public interface OnMessageReadListener {
        public void onMessageRead(String message);
    }
    //endregion

    //region "Create" routine
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {//"OnCreate" equivalent for Fragment

        view = inflater.inflate(R.layout.backup_fragment, container, false);//Attach view+inflater
        init();//Initialize visual elements

        //Display path where database resides
        if (getContext()!=null) {

            //Path for database to save to or load from
            txtOriginFilePath.setText(getDatabasePath(getContext(), "Librarian.sqlite"));
        }

        //Path for backup file to save to or load from
        String filePath = getExternalStorageDirectory() +  "/Librarian.sqlite";
        txtSaveFilePath.setText(filePath);
        txtLoadFilePath.setText(filePath);

        //Enable load button handling
        switchEnableLoad.setOnClickListener(v -> {

            if(switchEnableLoad.isChecked()){
                btnLoad.setEnabled(true);
            }
            else {
                btnLoad.setEnabled(false);
            }
        });

        //Save button handling
        btnSave.setOnClickListener(v -> messageReadListener.onMessageRead("save"));

        //Load button handling
        btnLoad.setOnClickListener(v -> messageReadListener.onMessageRead("load"));

        return view;
    }
    //endregion

    //region Get External Storage Directory
    private String getExternalStorageDirectory() {

        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
    }
    //endregion

    //region Get database path
    private String getDatabasePath(Context context, String dbName) {// Get the path with name of database as input

        return context.getDatabasePath(dbName).getAbsolutePath();
    }
    //endregion

    //region Initialize elements on Fragment
    private void init() {

        btnSave = view.findViewById(R.id.btnBackupSave);
        btnLoad = view.findViewById(R.id.btnBackupLoad);
        switchEnableLoad = view.findViewById(R.id.swtBackupConfirm);
        txtOriginFilePath = view.findViewById(R.id.txtBackupFilePathOrigin);
        txtSaveFilePath = view.findViewById(R.id.txtBackupFilePathSave);
        txtLoadFilePath = view.findViewById(R.id.txtBackupFilePathLoad);
    }
    //endregion

    //region Enable message listener
    @Override
    public void onAttach(Context context) {//Define listener for messages to Activity

        super.onAttach(context);
        Activity activity = (Activity) context;

        try {
            messageReadListener = (OnMessageReadListener) activity;
        }
        catch (ClassCastException e){throw new ClassCastException(activity.toString() + " must override onMessageRead");}
    }
    //endregion
}
