package com.sydario.librarian;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

public class FragmentDonation extends Fragment {

    //Elements associated with this Fragment
    private OnMessageReadListener messageReadListener;

    //region Interface to communicate with Activity
    public interface OnMessageReadListener {
        public void onMessageRead(String message);
    }
    //endregion

    //region "Create" routine
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {//"OnCreate" equivalent for Fragment

        View view = inflater.inflate(R.layout.donation_fragment, container, false);//Attach view+inflater
        Button btnDonate = view.findViewById(R.id.btnDonationDonate);

        //Donate button handling: the Activity opens the donation page
        btnDonate.setOnClickListener(v -> messageReadListener.onMessageRead("donate"));

        return view;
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
