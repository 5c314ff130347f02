/*
 * Feeds a list of Animals into a grid, one cell per animal, and keeps a ViewHolder in each
 * recycled cell's tag to skip repeated view lookups. Unlocked animals show their name and personal
 * name over the normal image. Locked ones show the points needed, formatted by Utils, over a
 * black, semi-transparent silhouette. An empty list still yields one cell, which carries a notice.
 */
package com.dravinex.mathanimalsaddition;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class AnimalGridAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * A raw ArrayList; getView casts each element back to Animal.
     */
    private ArrayList data;
    /**
     * Each adapter's own, from the activity that built it, so no finished activity is held.
     */
    private LayoutInflater inflater=null;

    /**
     * Reassigned to the current position's item on every getView, so it holds only the last cell
     * bound.
     */
    Animal animal;
    DBAdapter db;

    public AnimalGridAdapter() { }

    public AnimalGridAdapter(Activity a, ArrayList<Animal> d) {
        activity = a;
        data = d;

        db = new DBAdapter(a);

        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;

        // A null convertView means no recycled cell is available, so one is inflated and its
        // holder attached; otherwise the holder stored in the tag is reused.
        if(convertView == null) {
            v = inflater.inflate(R.layout.animal_grid_item, null);

            holder = new ViewHolder();
            holder.img = (ImageView)v.findViewById(R.id.animal_img);
            holder.tv_animal_personal_name = (TextView)v.findViewById(R.id.tv_animal_personal_name);
            holder.tv_animal_name = (TextView)v.findViewById(R.id.tv_setttings_title);

            v.setTag(holder);
        }
        else
            holder=(ViewHolder)v.getTag();

        // Set the content of this cell in the grid.
        if (data.size() <= 0) holder.tv_animal_personal_name.setText("no animals in list");
        else {
            animal = (Animal) data.get(position);

            holder.img.setImageDrawable(ContextCompat.getDrawable(activity, animal.getImageResourceId()));

            // This will set the color both for the animal name and the personalized animal name.
            if (animal.isUnlocked()) {
                holder.tv_animal_name.setText(animal.getName());
                holder.tv_animal_name.setTextColor(Color.YELLOW);
                holder.tv_animal_personal_name.setText(animal.getPersonalName());
                holder.tv_animal_personal_name.setTextColor(Color.WHITE);

                // Both branches set text, colors, color filter and alpha every time, because a
                // recycled cell may still carry the other state's silhouette or colors.
                holder.img.clearColorFilter();
                // View.setAlpha(float) exists from API 11 onward, hence the version check.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) holder.img.setAlpha(1f);

            } else {
                int pointsNeeded = animal.getPointsCost();

                holder.tv_animal_name.setText("Unlocked at");
                holder.tv_animal_name.setTextColor(Color.CYAN);

                // The cost goes through Utils.getFormattedInt and is followed by the word points.
                holder.tv_animal_personal_name.setText(Utils.getFormattedInt(pointsNeeded) + " points");
                holder.tv_animal_personal_name.setTextColor(Color.CYAN);

                // Instead of hiding the image, we color the image to convert to a Black silhouette.
                holder.img.setColorFilter(Color.argb(255, 0, 0, 0));
                // An alpha of 0.4 lightens the black silhouette so it reads as locked rather than
                // as a solid shape.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) holder.img.setAlpha(.4f);

            }

            // The typeface is loaded from assets again for every bound cell.
            Typeface kidFont = Typeface.createFromAsset(activity.getAssets(), "fonts/si-kancil.regular.ttf");
            holder.tv_animal_personal_name.setTypeface(kidFont);
            holder.tv_animal_name.setTypeface(kidFont);

        }

        return v;
    }

    @Override
    public int getCount() {
        // We want there to always be at least one view in the grid.
        return data.size() <= 0 ? 1 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the Animal ids.
        return position;
    }

    /**
     * Holds a cell's three views, so getView looks them up only once, at inflation.
     */
    public static class ViewHolder{
        public ImageView img;
        public TextView tv_animal_name;
        public TextView tv_animal_personal_name;
    }
}
