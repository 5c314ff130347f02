package com.dravinex.mathanimalsaddition;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 *This class is adapter used to build a
 * grid view for the array of numbers that are
 * to be practiced.
 */
public class PracticeGridAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<Integer> numbers;

    DBAdapter db;
    Integer num;
    /**
     * Each adapter's own, from the activity that built it, so no finished activity is held.
     */
    private LayoutInflater inflater = null;

    public PracticeGridAdapter() {

    }

    /**
     * @param a
     * @param nums
     */
    public PracticeGridAdapter(Activity a, ArrayList<Integer> nums) {
        activity = a;
        numbers = nums;

        db = new DBAdapter(activity);

        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Holds the views of one grid item
     */
    public static class ViewHolder {
        public Button btn1;
        public ImageView num1, num2;
        public LinearLayout num_area;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        // Recycled views reuse the holder stored in their tag, so the findViewById lookups run
        // only once per new view.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.practice_level_grid_item, null);

            holder = new ViewHolder();
            holder.btn1 = (Button) vi.findViewById(R.id.btn1);
            holder.num1 = (ImageView) vi.findViewById(R.id.num_1);
            holder.num2 = (ImageView) vi.findViewById(R.id.num_2);
            holder.num_area = (LinearLayout) vi.findViewById(R.id.num_area);

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        // An empty list shows one "no numbers" item, matching getCount's 1; its digit images are
        // left as they are.
        if (numbers.size() > 0) {
            num = numbers.get(position);
            setNumberViewImage(holder.num_area, holder.btn1, num);
        } else {
            holder.btn1.setText("no numbers");
        }

        // /////////// listener for the button to start the practice
        // \\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\
        holder.btn1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // the placeholder item shown for an empty list has no number
                if (position < numbers.size()) {
                    ((Main) activity)
                            .startPracticeActivity(numbers.get(position));
                }
            }
        });

        return vi;
    }

    /**
     * This method will set the correct drawable for a corresponding integer
     * value
     *
     * @param vg
     * @param btn
     * @param val
     */
    private void setNumberViewImage(ViewGroup vg, Button btn, int val) {
        // Relies on num_area's child order: the digits are its children at indexes 1 and 2. The
        // holder's num1 and num2 are not used here.
        ImageView num1 = (ImageView) vg.getChildAt(1);
        ImageView num2 = (ImageView) vg.getChildAt(2);

        // -2 hides both digits and leaves the button background unchanged.
        if (val == -2) {
            num1.setVisibility(View.GONE);
            num2.setVisibility(View.GONE);
        } else {
            if (val < 10) {
                num1.setVisibility(View.VISIBLE);
                num2.setVisibility(View.GONE);
                int res = getDrawableFromInt(val);
                num1.setImageResource(res);
            } else {
                num1.setVisibility(View.VISIBLE);
                num2.setVisibility(View.VISIBLE);

                // Splits into tens and ones, e.g. 47 gives 4 and 7. Only 10..99 map to two digit
                // drawables.
                int val1 = val / 10;
                int val2 = val % 10;

                int res1 = getDrawableFromInt(val1);
                int res2 = getDrawableFromInt(val2);

                num1.setImageResource(res1);
                num2.setImageResource(res2);
            }
            // change button background to match the number's last digit
            btn.setBackgroundDrawable(ContextCompat.getDrawable(activity, getButtonBackground(val)));
        }
    }

    /**
     * Get the correct drawable for the given digit
     *
     * @param num
     * @return
     */
    private int getDrawableFromInt(int num) {
        // Maps a digit from 0 to 9 to its drawable; any other value gives -1.
        int res;
        switch (num) {
            case 0:

                res = R.drawable.zero;
                break;
            case 1:

                res = R.drawable.one;
                break;
            case 2:

                res = R.drawable.two;
                break;
            case 3:

                res = R.drawable.three;
                break;
            case 4:

                res = R.drawable.four;
                break;
            case 5:

                res = R.drawable.five;
                break;
            case 6:

                res = R.drawable.six;
                break;
            case 7:

                res = R.drawable.seven;
                break;
            case 8:

                res = R.drawable.eight;
                break;
            case 9:

                res = R.drawable.nine;
                break;

            default:
                res = -1;
                break;
        }
        return res;
    }

    /**
     * @return the button background for the last digit of the number
     */
    private int getButtonBackground(int num) {
        int res;

        // Uses the last digit: 10 and 20 both get selector_btn_ten, and 47 gets
        // selector_btn_seven. Negative numbers leave a negative remainder and fall to the default.
        switch (num % 10) {
            case 0:
                res = R.drawable.selector_btn_ten;
                break;

            case 1:
                res = R.drawable.selector_btn_one;
                break;
            case 2:

                res = R.drawable.selector_btn_two;
                break;
            case 3:

                res = R.drawable.selector_btn_three;
                break;

            case 4:

                res = R.drawable.selector_btn_four;
                break;

            case 5:

                res = R.drawable.selector_btn_five;
                break;

            case 6:

                res = R.drawable.selector_btn_six;
                break;

            case 7:
                res = R.drawable.selector_btn_seven;
                break;
            case 8:

                res = R.drawable.selector_btn_eight;
                break;

            case 9:

                res = R.drawable.selector_btn_nine;
                break;

            default:
                res = -1;
                break;
        }

        return res;
    }

    @Override
    public int getCount() {
        // if the size of this array is not greater than 0 then assume one empty item
        return numbers.size() > 0 ? numbers.size() : 1;
    }

    @Override
    public Integer getItem(int position) {

        return numbers.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The item id is just the position in the list.
        return position;
    }
}
