/*
 * Shows a role picker of three radio buttons and, for the chosen role, a fixed table of eighteen
 * yes/no icons, a role picture and three description lines. onCreateView inflates the layout, and
 * init looks up every view, registers the fragment as the click listener and clicks the button
 * that matches Variables.Power, so the panel opens already showing the current role. Every click
 * goes through onClick, which repaints the whole table, writes the role name under the "Power"
 * preference key and sets Variables.Power, keeping the stored role and the in-memory role in step.
 */
package com.sydario.librarian;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.Objects;

/**
 * Implements OnClickListener itself, so a single onClick serves all three radio buttons and tells
 * them apart by view id.
 */
public class FragmentRoles extends Fragment implements View.OnClickListener {

    /**
     * Helper that onClick writes the role name through; it is created with the fragment, so one
     * instance serves every click.
     */
    private final cSharedPreferences sharedPreferences = new cSharedPreferences();
    /**
     * Root of the inflated layout. It is assigned in onCreateView before init reads it, and every
     * findViewById in init searches this tree.
     */
    private View view;

    /**
     * Kept as fields because each onClick case unchecks the other two buttons by hand, which is
     * how only one of the three stays checked.
     */
    private RadioButton radiobtnLibrarian;
    private RadioButton radiobtnStudent;
    private RadioButton radiobtnUser;

    /**
     * Three text lines, reloaded from string resources each time the role changes.
     */
    private TextView txtDescriptionA;
    private TextView txtDescriptionB;
    private TextView txtDescriptionC;

    /**
     * The first eighteen image fields form the permission table, and every onClick case sets each
     * of them to ic_affermative or ic_negative. imgFSociety, the last field, holds the role
     * picture and is not part of the table.
     */
    private ImageView imgAdminPanel;
    private ImageView imgLibraryPanel;
    private ImageView imgAddressBookPanel;
    private ImageView imgAddBookPanel;
    private ImageView imgCheckOutBookPanel;
    private ImageView imgReturnBookPanel;
    private ImageView imgVisitTheLibrary;
    private ImageView imgViewTheAddressBook;
    private ImageView imgViewBooks;
    private ImageView imgAddNewBooks;
    private ImageView imgUpdateBooks;
    private ImageView imgDeleteBooks;
    private ImageView imgViewUsers;
    private ImageView imgAddNewUsers;
    private ImageView imgUpdateUsers;
    private ImageView imgDeleteUsers;
    private ImageView imgLendBooks;
    private ImageView imgReturnBooks;
    private ImageView imgFSociety;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to container itself.
        view = inflater.inflate(R.layout.roles_fragment, container, false);

        // Must follow the assignment above, since init searches view. init's final performClick
        // also runs onClick, which needs every field filled.
        init();

        return view;
    }

    @Override
    public void onClick(final View v) {
        // Dispatches on the clicked view's id, and ids other than the three buttons fall through
        // with no effect. Each case sets all eighteen icons, so no icon carries over from the
        // previous role. A new permission icon has to be set in all three cases.
        switch (v.getId())
        {
            // Librarian case: all eighteen icons are ic_affermative, and the role is stored as
            // "Librarian".
            case R.id.rdoRolesLibrarian:
                radiobtnStudent.setChecked(false);
                radiobtnUser.setChecked(false);
                // getActivity() is wrapped in requireNonNull, so a click while the fragment is
                // detached throws NullPointerException here, before any role state is written.
                imgFSociety.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_fsociety));
                txtDescriptionA.setText(getResources().getString(R.string.RolesLibrarianDescriptionA));
                txtDescriptionB.setText(getResources().getString(R.string.RolesLibrarianDescriptionB));
                txtDescriptionC.setText(getResources().getString(R.string.RolesLibrarianDescriptionC));
                imgAdminPanel.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_affermative));
                imgLibraryPanel.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_affermative));
                imgAddressBookPanel.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_affermative));
                imgAddBookPanel.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_affermative));
                imgCheckOutBookPanel.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_affermative));
                imgReturnBookPanel.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_affermative));
                imgVisitTheLibrary.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_affermative));
                imgViewTheAddressBook.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_affermative));
                imgViewBooks.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_affermative));
                imgAddNewBooks.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_affermative));
                imgUpdateBooks.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_affermative));
                imgDeleteBooks.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_affermative));
                imgViewUsers.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_affermative));
                imgAddNewUsers.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_affermative));
                imgUpdateUsers.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_affermative));
                imgDeleteUsers.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_affermative));
                imgLendBooks.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_affermative));
                imgReturnBooks.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_affermative));
                // getContext() is checked on its own. When it is null the preference write is
                // skipped, but Variables.Power is still set on the next line.
                if (getContext() != null) {
                    sharedPreferences.writeSharedPreferencesString(getContext(), "Power", "Librarian");
                }
                // The preference keeps the role across restarts, while this field gives the
                // running app the role without reading preferences again.
                Variables.Power = Variables.Powers.Librarian;
            break;
            // Student case: five icons turn ic_negative (admin panel, update books, delete books,
            // update users, delete users), and the other thirteen are ic_affermative.
            case R.id.rdoRolesStudent:
                radiobtnLibrarian.setChecked(false);
                radiobtnUser.setChecked(false);
                imgFSociety.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_mechanic));
                txtDescriptionA.setText(getResources().getString(R.string.RolesStudentDescriptionA));
                txtDescriptionB.setText(getResources().getString(R.string.RolesStudentDescriptionB));
                txtDescriptionC.setText(getResources().getString(R.string.RolesStudentDescriptionC));
                imgAdminPanel.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_negative));
                imgLibraryPanel.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_affermative));
                imgAddressBookPanel.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_affermative));
                imgAddBookPanel.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_affermative));
                imgCheckOutBookPanel.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_affermative));
                imgReturnBookPanel.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_affermative));
                imgVisitTheLibrary.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_affermative));
                imgViewTheAddressBook.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_affermative));
                imgViewBooks.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_affermative));
                imgAddNewBooks.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_affermative));
                imgUpdateBooks.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_negative));
                imgDeleteBooks.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_negative));
                imgViewUsers.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_affermative));
                imgAddNewUsers.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_affermative));
                imgUpdateUsers.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_negative));
                imgDeleteUsers.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_negative));
                imgLendBooks.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_affermative));
                imgReturnBooks.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_affermative));
                if (getContext() != null) {
                    // Same key as the other cases, so each click overwrites the previous role
                    // rather than adding to it.
                    sharedPreferences.writeSharedPreferencesString(getContext(), "Power", "Student");
                }
                Variables.Power = Variables.Powers.Student;
            break;
            // The User button stores the string "Guest" and sets Powers.Guest, so the saved value
            // and the enum name differ from the button's own name.
            case R.id.rdoRolesUser:
                radiobtnLibrarian.setChecked(false);
                radiobtnStudent.setChecked(false);
                imgFSociety.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_astronaut));
                txtDescriptionA.setText(getResources().getString(R.string.RolesUserDescriptionA));
                txtDescriptionB.setText(getResources().getString(R.string.RolesUserDescriptionB));
                txtDescriptionC.setText(getResources().getString(R.string.RolesUserDescriptionC));
                // Only three icons are ic_affermative for this role: library panel, visit the
                // library and view books. The other fifteen are ic_negative.
                imgAdminPanel.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_negative));
                imgLibraryPanel.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_affermative));
                imgAddressBookPanel.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_negative));
                imgAddBookPanel.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_negative));
                imgCheckOutBookPanel.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_negative));
                imgReturnBookPanel.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_negative));
                imgVisitTheLibrary.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_affermative));
                imgViewTheAddressBook.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_negative));
                imgViewBooks.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_affermative));
                imgAddNewBooks.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_negative));
                imgUpdateBooks.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_negative));
                imgDeleteBooks.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_negative));
                imgViewUsers.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_negative));
                imgAddNewUsers.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_negative));
                imgUpdateUsers.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_negative));
                imgDeleteUsers.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_negative));
                imgLendBooks.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_negative));
                imgReturnBooks.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_negative));
                if (getContext() != null) {
                    sharedPreferences.writeSharedPreferencesString(getContext(), "Power", "Guest");
                }
                Variables.Power = Variables.Powers.Guest;
            break;
        }
    }

    /**
     * Looks up every widget and makes the fragment the listener for all three buttons before the
     * selection switch runs. performClick reaches onClick only because the listener is already
     * set.
     */
    private void init() {
        radiobtnLibrarian = view.findViewById(R.id.rdoRolesLibrarian);
        radiobtnLibrarian.setOnClickListener(this);
        radiobtnStudent = view.findViewById(R.id.rdoRolesStudent);
        radiobtnStudent.setOnClickListener(this);
        radiobtnUser = view.findViewById(R.id.rdoRolesUser);
        radiobtnUser.setOnClickListener(this);
        txtDescriptionA = view.findViewById(R.id.txtRolesDescriptionA);
        txtDescriptionB = view.findViewById(R.id.txtRolesDescriptionB);
        txtDescriptionC = view.findViewById(R.id.txtRolesDescriptionC);
        imgAdminPanel = view.findViewById(R.id.imgRolesAdminPanel);
        imgLibraryPanel = view.findViewById(R.id.imgRolesLibraryPanel);
        imgAddressBookPanel = view.findViewById(R.id.imgRolesAddressBookPanel);
        imgAddBookPanel = view.findViewById(R.id.imgRolesAddBookPanel);
        imgCheckOutBookPanel = view.findViewById(R.id.imgRolesCheckOutBookPanel);
        imgReturnBookPanel = view.findViewById(R.id.imgRolesReturnBookPanel);
        imgVisitTheLibrary = view.findViewById(R.id.imgRolesVisitTheLibrary);
        imgViewTheAddressBook = view.findViewById(R.id.imgRolesViewTheAddressBook);
        imgViewBooks = view.findViewById(R.id.imgRolesViewBooks);
        imgAddNewBooks = view.findViewById(R.id.imgRolesAddNewBooks);
        imgUpdateBooks = view.findViewById(R.id.imgRolesUpdateBooks);
        imgDeleteBooks = view.findViewById(R.id.imgRolesDeleteBooks);
        imgViewUsers = view.findViewById(R.id.imgRolesViewUsers);
        imgAddNewUsers = view.findViewById(R.id.imgRolesAddNewUsers);
        imgUpdateUsers = view.findViewById(R.id.imgRolesUpdateUsers);
        imgDeleteUsers = view.findViewById(R.id.imgRolesDeleteUsers);
        imgLendBooks = view.findViewById(R.id.imgRolesLendBooks);
        imgReturnBooks = view.findViewById(R.id.imgRolesReturnBooks);
        imgFSociety = view.findViewById(R.id.imgRolesFSociety);

        // Select the radio button of the current role so the panel reflects it
        switch (Variables.Power) {
            // performClick checks the button and calls onClick, so opening the panel also writes
            // the unchanged role back to preferences and Variables.Power. A Power value that
            // matches none of the three cases leaves every button unchecked and the views as the
            // layout defines them.
            case Librarian:
                radiobtnLibrarian.performClick();
            break;
            case Student:
                radiobtnStudent.performClick();
            break;
            case Guest:
                radiobtnUser.performClick();
            break;
        }
    }
}
