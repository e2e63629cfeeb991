package com.sydario.librarian;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class FragmentProtect extends Fragment {

    //Elements associated with this Fragment
    private View view;
    private TextView txtPasswordStatus;
    private EditText edtEnterPassword;
    private EditText edtRepeatPassword;
    private Switch swtEnablePasswordProtection;

    public FragmentProtect() {}

    //Class reference to cSharedPreferences class to use for Runtime parameters and other application data
    private final cSharedPreferences sharedPreferences = new cSharedPreferences();

    //region "Create" routine
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {//"OnCreate" equivalent for Fragment

        view = inflater.inflate(R.layout.protect_fragment, container, false);//Attach view+inflater
        init();//Initialize visual elements

        //Setup Password protection
        if (getContext()!=null) {

            //Check if password is activated in preferences
            if (sharedPreferences.readSharedPreferencesBoolean(getContext(), "PasswordProtected", false)) {

                //Only a hash of the password is kept, so the fields stay empty
                swtEnablePasswordProtection.setChecked(true);
                swtEnablePasswordProtection.setText(getText(R.string.ProtectPasswordProtectionEnabled));
                edtEnterPassword.setEnabled(false);
                edtRepeatPassword.setEnabled(false);

                //Password protected text to be displayed
                txtPasswordStatus.setText(getString(R.string.ProtectPasswordProtected));
                txtPasswordStatus.setTextColor(Color.GREEN);

            } else {

                //Password status text to be displayed
                txtPasswordStatus.setText("");
                txtPasswordStatus.setTextColor(Color.parseColor("#FC5000"));
            }
        }

        //Handle password protection switching
        swtEnablePasswordProtection.setOnClickListener(v -> {

            if (swtEnablePasswordProtection.isChecked()) {//If switch is switching to on

                if (edtEnterPassword.getText().length() > 0) {//If password is not empty

                    if (edtEnterPassword.getText().toString().equals(edtRepeatPassword.getText().toString())) {//If passwords match

                        //Activate password protection in shared preferences, keeping only a hash of the password, trimmed and lowercased as the menu checks it
                        sharedPreferences.writeSharedPreferencesBoolean(getContext(), "PasswordProtected", true);
                        sharedPreferences.writeSharedPreferencesPassword(getContext(), "Password", edtEnterPassword.getText().toString().trim().toLowerCase());

                        swtEnablePasswordProtection.setText(getText(R.string.ProtectPasswordProtectionEnabled));
                        edtEnterPassword.setEnabled(false);
                        edtRepeatPassword.setEnabled(false);

                        //Password protected text to be displayed
                        txtPasswordStatus.setText(getString(R.string.ProtectPasswordProtected));
                        txtPasswordStatus.setTextColor(Color.GREEN);

                    } else {//If passwords don't match

                        //Display passwords don't match message
                        txtPasswordStatus.setText(getText(R.string.ProtectPasswordsDoNotMatch));
                        txtPasswordStatus.setTextColor(Color.RED);
                        swtEnablePasswordProtection.setChecked(false);
                    }

                } else {//If password is empty

                    //Display password field empty message
                    txtPasswordStatus.setText(getText(R.string.ProtectEmptyFields));
                    txtPasswordStatus.setTextColor(Color.RED);
                    swtEnablePasswordProtection.setChecked(false);
                }

            } else {//If switch is switching to off

                //Deactivate password protection in shared preferences
                sharedPreferences.writeSharedPreferencesBoolean(getContext(), "PasswordProtected", false);

                swtEnablePasswordProtection.setText(getText(R.string.ProtectPasswordProtectionDisabled));
                edtEnterPassword.setEnabled(true);
                edtRepeatPassword.setEnabled(true);

                //Clear password status text
                txtPasswordStatus.setText("");
                txtPasswordStatus.setTextColor(Color.parseColor("#FC5000"));
            }
        });
        return view;
    }
    //endregion

    //region Initialize elements on Fragment
    private void init() {

        txtPasswordStatus = view.findViewById(R.id.txtProtectPasswordStatus);
        edtEnterPassword = view.findViewById(R.id.edtProtectEnterPassword);
        edtRepeatPassword = view.findViewById(R.id.edtProtectRepeatPassword);
        swtEnablePasswordProtection = view.findViewById(R.id.swtProtectEnablePasswordProtection);
    }
    //endregion
}
