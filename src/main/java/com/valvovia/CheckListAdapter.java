/*
 * Shows a checklist as a ListView of rows, each with a label and a Pass/Fail radio pair, and
 * stores each item's answer in its CheckListFormModel.Data. Tapping Pass clears the item's note,
 * category index and category text at once. Tapping Fail opens a dialog with a category spinner
 * and a note field, and only its OK button writes the chosen index, that index's label and the
 * note back to the item. getView reads the category text back to choose the checked button: null
 * means unanswered, empty means Pass, anything else Fail.
 */
package com.valvovia;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.valvovia.dto.CheckListFormModel;
import com.valvovia.utilitypackage.Utility;

import java.util.ArrayList;
import java.util.List;

public class CheckListAdapter extends BaseAdapter {

    private Context ctx;
    /**
     * Backing list, owned by the caller; getCount, getItem and every click handler read whichever
     * list this field holds at that moment.
     */
    private List<CheckListFormModel.Data> notesList = null;
    /**
     * Spinner labels; a label's position in this list is the category index stored on each item,
     * with 0 the placeholder.
     */
    List<String> strSpinnerValues = new ArrayList<>();
    private LayoutInflater lInflater;
    /**
     * Holder of the row most recently bound; getView overwrites it on every call.
     */
    ViewHolder viewHolder;
    /**
     * Category index picked in the open dialog; openDialog seeds it from the item and the OK
     * button reads it.
     */
    private  int selectedSpinnerValue;

    public CheckListAdapter(Context context, List<CheckListFormModel.Data> notelist) {
        this.ctx = context;
        this.notesList = notelist;
        lInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Insertion order fixes the indexes: 0 placeholder, 1 and 2 the two Fail kinds, 3
        // Informational.
        strSpinnerValues.add("Choose Category");
        strSpinnerValues.add("Fail - Operational");
        strSpinnerValues.add("Fail - Not Operational");
        strSpinnerValues.add("Informational");


    }

    /**
     * Replaces the list without notifying the view, so a caller that wants the rows redrawn must
     * call notifyDataSetChanged afterwards.
     */
    public void setData(List<CheckListFormModel.Data> notelist)
    {
        this.notesList = notelist;
    }

    public static class ViewHolder {

        public TextView tvPlaceName, tvDescription;

        private RadioGroup radiolayout;
        private RadioButton radioFail, radioPass;
    }

    @Override
    public int getCount() {
        return notesList.size();
    }

    @Override
    public Object getItem(int position) {
        return notesList.get(position);
    }


    @Override
    public long getItemId(int position) {
        // Row ids are positions, so an item's id changes if it moves in the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHolder = new ViewHolder();

        // Views are inflated and looked up only for a new row; a recycled row carries its holder
        // in its tag.
        if (convertView == null) {


            convertView = lInflater.inflate(
                    R.layout.group_heading, parent, false);

            Typeface type = Typeface.createFromAsset(ctx.getAssets(),
                    "fonts/aveir_roman.ttf");


            Typeface placenametype = Typeface.createFromAsset(ctx.getAssets(),
                    "fonts/aveir_roman.ttf");
            viewHolder.tvPlaceName = (TextView) convertView
                    .findViewById(R.id.tvPlaceName);
            viewHolder.tvPlaceName.setTypeface(placenametype);
            viewHolder.tvDescription = (TextView) convertView
                    .findViewById(R.id.tvDescription);
            viewHolder.tvDescription.setTypeface(type);


            viewHolder.radiolayout = (RadioGroup) convertView.findViewById(R.id.radiolayout);
            viewHolder.radioFail = (RadioButton) convertView.findViewById(R.id.radioFail);
            viewHolder.radioPass = (RadioButton) convertView.findViewById(R.id.radioPass);
            convertView.setTag(viewHolder);

        }

         else {
            viewHolder = (ViewHolder) convertView.getTag();

        }


        viewHolder.tvPlaceName.setText(notesList.get(position).getLabel());
        // The description line is hidden on every row of this list.
        viewHolder.tvDescription.setVisibility(View.GONE);
        // A reused row shows this item's answer: Pass clears the category text, Fail sets one, and
        // an unanswered item has none.
        String answer = notesList.get(position).getSpinnerText();
        if (answer == null) {
            viewHolder.radiolayout.clearCheck();
        } else {
            viewHolder.radiolayout.check(answer.isEmpty() ? R.id.radioPass : R.id.radioFail);
        }

        // Listeners are set on every bind so a recycled row acts on the position it now shows, not
        // the one it was created for.
        viewHolder.radioFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDialog(position);
            }
        });


        viewHolder.radioPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty category text is what getView maps to Pass, and index 0 makes a later
                // Fail dialog open on the placeholder.
                CheckListFormModel.Data notesPojo = notesList.get(position);
                notesPojo.setText("");
                notesPojo.setIndex(0);
                notesPojo.setSpinnerText("");
                // Removing and reinserting the same object at the same index leaves the list's
                // size and order unchanged.
                notesList.remove(position);
                notesList.add(position,notesPojo);

            }
        });


        viewHolder.radiolayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        return convertView;
    }

    /**
     * Builds a new dialog for one item on each call; Cancel dismisses without writing to the item,
     * and touches outside the dialog do not close it.
     */
    private void openDialog(final int position) {
        final Dialog dialog = new Dialog(ctx, R.style.cust_dialog);
        dialog.setContentView(R.layout.checkedlist_row);
        dialog.setTitle(Utility.actionBarTitle(ctx, "Add Note!!"));
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setTitleColor(ctx.getResources().getColor(R.color.white));

        Spinner spinner = (Spinner) dialog.findViewById(R.id.spinner);
        EditText edText = (EditText) dialog.findViewById(R.id.edText);
        final TextView txtOk = (TextView) dialog.findViewById(R.id.txtOk);
        TextView txtCancel = (TextView) dialog.findViewById(R.id.txtCancel);
        Typeface typeface = Typeface.createFromAsset(ctx.getAssets(),
                "fonts/aveir_roman.ttf");
        edText.setHint("add note text here...");
        edText.setHintTextColor(ctx.getResources().getColor(R.color.greyBColor));
        edText.setTypeface(typeface);
        SpinnerAdapterClass1 categorySaC = new SpinnerAdapterClass1(ctx, R.layout
                .simple_spinner_layout, strSpinnerValues);
        categorySaC.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(categorySaC);

        // A saved note is shown again for editing; a null or empty one leaves the hint visible.
        if(!TextUtils.isEmpty(notesList.get(position).getText()))
        {
            edText.setText(notesList.get(position).getText());
        }

        // Seeding from the item keeps its old category if the user leaves the spinner on the
        // placeholder.
        selectedSpinnerValue = notesList.get(position).getIndex();
        spinner.setSelection(notesList.get(position).getIndex());
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The position parameter here is the spinner index and shadows the row position.
            // Example: an item saved with index 2 opens on "Fail - Not Operational"; picking
            // "Choose Category" leaves selectedSpinnerValue at 2, so OK saves index 2 again.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // index 0 is the "Choose Category" placeholder
                    if(position != 0)
                    {
                        selectedSpinnerValue = position;
                    }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With index 3 the item gets category text "Informational", which getView then
                // shows as Fail; index 0 stays possible when the item had none and nothing was
                // picked, and then the placeholder label is stored and also shows as Fail.
                CheckListFormModel.Data notesPojo = notesList.get(position);
                notesPojo.setText(edText.getText().toString());
                notesPojo.setIndex(selectedSpinnerValue);
                notesPojo.setSpinnerText(strSpinnerValues.get(selectedSpinnerValue));
                notesList.remove(position);
                notesList.add(position,notesPojo);
                dialog.dismiss();

            }
        });

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * Draws both the closed spinner and each drop-down entry with the same custom row and font.
     */
    private class SpinnerAdapterClass1 extends ArrayAdapter {
        LayoutInflater flater;
        private List<String> listModles1;

        public SpinnerAdapterClass1(Context context, int resouceId, List<String> listModles) {
            super(context, resouceId, listModles);
            flater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.listModles1 = listModles;
        }


        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        public View getCustomView(int position, View convertView, ViewGroup parent) {

            Typeface type = Typeface.createFromAsset(ctx.getAssets(),
                    "fonts/aveir_roman.ttf");

            // A new row is inflated on every call; convertView is not reused.
            View rowView = flater.inflate(R.layout.simple_spinner_layout, parent, false);
            TextView txtCategory;
            txtCategory = (TextView) rowView.findViewById(R.id.spinnerTxt);
            txtCategory.setText(listModles1.get(position));
            txtCategory.setTypeface(type);

            return rowView;
        }
    }

}
