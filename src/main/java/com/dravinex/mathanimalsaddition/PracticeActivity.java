package com.dravinex.mathanimalsaddition;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import java.util.ArrayList;
import java.util.List;

public class PracticeActivity extends FragmentActivity {
	public static List<Integer> baseNums, addNums;
	public static boolean STOP_ON_ACTIVITY_STOP = true;
	View linlay_equ_area;
	ArrayList<Animal> animals_list;
	AnimalGridAdapter animal_grid_adapter;
	GridView animals_grid;
	public Object getTimer() { return null; }
	public void pauseTimer() {}
	public void resumeTimer() {}
	public void showNewAnimalDialog(Animal a) {}
	public void reallyOnBackPressed() {}
	public void startSoundPool(boolean onoff, int vol) {}
	public void stopSoundPool() {}
}
