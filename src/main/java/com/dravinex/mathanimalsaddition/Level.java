package com.dravinex.mathanimalsaddition;

/**
 * Plain data holder for one level: its position, its category as a number and a name, and its star
 * count. No value is checked.
 */
public class Level {


    /** the order in which this level appears */
    private int level_number;

    /** the level order determined by the category number being practiced */
    private int level_category_int;

    /** the category name being practiced by this level */
    private String level_category_string;

    /** the number of stars awarded to this level */
    private int level_stars;

    /**
     * Leaves all ints at 0 and the category name null.
     */
    public Level() {
    }

    /**
     * @param level_number
     * @param level_category_int
     * @param level_category_string
     * @param level_stars
     */
    public Level(int level_number, int level_category_int, String level_category_string, int level_stars) {
        this.level_number = level_number;
        this.level_category_int = level_category_int;
        this.level_category_string = level_category_string;
        this.level_stars = level_stars;
    }

    /**
     * @param level_number
     * @param level_category_int
     * @param level_stars
     */
    public Level(int level_number, int level_category_int, int level_stars) {
        // This constructor leaves level_category_string null.
        this.level_number = level_number;
        this.level_category_int = level_category_int;
        this.level_stars = level_stars;
    }

    public int getLevel_number() {
        return level_number;
    }

    /**
     * @param level_number
     */
    public void setLevel_number(int level_number) {
        this.level_number = level_number;
    }

    public int getLevel_stars() {
        return level_stars;
    }

    /**
     * @param level_stars
     */
    public void setLevel_stars(int level_stars) {
        this.level_stars = level_stars;
    }

    public String getLevel_category_string() {
        return level_category_string;
    }

    /**
     * @param level_category_string
     */
    public void setLevel_category_string(String level_category_string) {
        this.level_category_string = level_category_string;
    }

    public int getLevel_category_int() {
        return level_category_int;
    }

    /**
     * @param level_category_int
     */
    public void setLevel_category_int(int level_category_int) {
        this.level_category_int = level_category_int;
    }
}
