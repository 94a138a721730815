// Stand-in for com.abdeveloper.library.MultiSelectDialog (Android-Multi-Select-Dialog library).
package com.abdeveloper.library;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

/**
 * A dialog listing the models with check boxes. The positive button hands the checked ids and names
 * (in list order, names also joined with ", ") to onSelected; the negative button or back calls
 * onCancel. The checked ids stay for the next show; they start from preSelectIDsList.
 */
public class MultiSelectDialog extends DialogFragment {

    public interface SubmitCallbackListener {
        void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString);

        void onCancel();
    }

    private String title = "";
    private float titleSize = 20;
    private String positiveText = "OK";
    private String negativeText = "Cancel";
    private int minSelectionLimit = 0;
    private int maxSelectionLimit = Integer.MAX_VALUE;
    private ArrayList<MultiSelectModel> models = new ArrayList<>();
    private ArrayList<Integer> selectedIds = new ArrayList<>();
    private SubmitCallbackListener submitCallbackListener;

    public MultiSelectDialog title(String title) {
        this.title = title;
        return this;
    }

    public MultiSelectDialog titleSize(float titleSize) {
        this.titleSize = titleSize;
        return this;
    }

    public MultiSelectDialog positiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public MultiSelectDialog negativeText(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    public MultiSelectDialog setMinSelectionLimit(int minSelectionLimit) {
        this.minSelectionLimit = minSelectionLimit;
        return this;
    }

    public MultiSelectDialog setMaxSelectionLimit(int maxSelectionLimit) {
        this.maxSelectionLimit = maxSelectionLimit;
        return this;
    }

    public MultiSelectDialog multiSelectList(ArrayList<MultiSelectModel> models) {
        this.models = models;
        return this;
    }

    public MultiSelectDialog preSelectIDsList(ArrayList<Integer> ids) {
        this.selectedIds = new ArrayList<>(ids);
        return this;
    }

    public MultiSelectDialog onSubmit(SubmitCallbackListener listener) {
        this.submitCallbackListener = listener;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] names = new String[models.size()];
        boolean[] checked = new boolean[models.size()];
        for (int i = 0; i < models.size(); i++) {
            names[i] = models.get(i).getName();
            checked[i] = selectedIds.contains(models.get(i).getId());
        }
        TextView titleView = new TextView(requireContext());
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
        int padding = (int) (20 * getResources().getDisplayMetrics().density);
        titleView.setPadding(padding, padding, padding, 0);
        // This stub builds a plain AlertDialog check-box list with no search box, whereas the
        // library's dialog has a search field that filters the list as the user types.
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setCustomTitle(titleView)
                .setMultiChoiceItems(names, checked, (d, which, isChecked) -> {
                    if (isChecked && count(checked) > maxSelectionLimit) {
                        checked[which] = false;
                        ((AlertDialog) d).getListView().setItemChecked(which, false);
                        Toast.makeText(requireContext(), "You can select up to " + maxSelectionLimit, Toast.LENGTH_SHORT).show();
                    }
                })
                .setPositiveButton(positiveText, null)
                .setNegativeButton(negativeText, (d, which) -> d.cancel())
                .create();
        // the positive button closes the dialog only when enough items are checked
        dialog.setOnShowListener(d -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (count(checked) < minSelectionLimit) {
                Toast.makeText(requireContext(), "Select at least " + minSelectionLimit, Toast.LENGTH_SHORT).show();
                return;
            }
            ArrayList<Integer> ids = new ArrayList<>();
            ArrayList<String> selectedNames = new ArrayList<>();
            for (int i = 0; i < models.size(); i++) {
                if (checked[i]) {
                    ids.add(models.get(i).getId());
                    selectedNames.add(names[i]);
                }
            }
            selectedIds = ids;
            dismiss();
            if (submitCallbackListener != null) submitCallbackListener.onSelected(ids, selectedNames, String.join(", ", selectedNames));
        }));
        return dialog;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (submitCallbackListener != null) submitCallbackListener.onCancel();
    }

    private static int count(boolean[] checked) {
        int n = 0;
        for (boolean c : checked) if (c) n++;
        return n;
    }
}
