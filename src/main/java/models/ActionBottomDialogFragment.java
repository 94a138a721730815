/*
 * A bottom sheet with three text rows whose labels come from string resources. A tap on any row
 * passes that row's displayed text to the host and closes the sheet. The host itself is the
 * listener: it is taken by casting the context in onAttach and cleared in onDetach.
 */
package models;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.quanotec.R;

/**
 * Contact sheet: e-mail, phone call or WhatsApp. The chosen row's text goes to the activity,
 * which compares it with the same strings.
 */
public class ActionBottomDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    private ItemClickListener mListener;

    public static ActionBottomDialogFragment newInstance() {
        return new ActionBottomDialogFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.action_bottom_sheet, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView send_email = view.findViewById(R.id.send_email_text);
        TextView telefononi = view.findViewById(R.id.telefononi_text);
        TextView whatsapp = view.findViewById(R.id.whatsapp_text);
        // Labels are set in code from resources, so the text sent on a click is the string for the
        // current locale.
        send_email.setText(getString(R.string.send_email));
        telefononi.setText(getString(R.string.telefononi));
        whatsapp.setText(getString(R.string.whatsapp));
        send_email.setOnClickListener(this);
        telefononi.setOnClickListener(this);
        whatsapp.setOnClickListener(this);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException at attach time if the host does not implement
        // ItemClickListener.
        mListener = (ItemClickListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View view) {
        // Only the three TextViews have this listener, so the cast always holds.
        TextView tvSelected = (TextView) view;
        mListener.onItemClick(tvSelected.getText().toString());
        // The sheet closes after the listener has run.
        dismiss();
    }

    public interface ItemClickListener {
        void onItemClick(String item);
    }
}
