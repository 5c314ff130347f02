/*
 * A plain value object for one collectible animal: its database id, a key name that picks its
 * drawable, a display name, a user-chosen personal name, the points needed to unlock it, whether
 * it is unlocked, and a description. The full constructor derives imageResourceId from
 * identifyingName through the static lookup. The empty constructor leaves the ints 0 and the
 * strings null until the setters fill them.
 */
package com.dravinex.mathanimalsaddition;

public class Animal {

    private int id;
    private String identifyingName;
    private String name;
    private String personalName;
    private int pointsCost;
    private boolean isUnlocked;
    private String description;
    /**
     * Filled from identifyingName only in the full constructor; setIdentifyingName does not
     * recompute it.
     */
    private int imageResourceId;

    public Animal() {    }

    public Animal(int id, String identifyingName, String name, String personalName, int pointsCost, boolean isUnlocked, String description) {
        super();
        this.id = id;
        this.identifyingName = identifyingName;
        this.name = name;
        this.personalName = personalName;
        this.pointsCost = pointsCost;
        this.isUnlocked = isUnlocked;
        this.description = description;
        // Uses the static lookup below, so an identifyingName outside its case list gives -1 and a
        // null one throws NullPointerException from the string switch.
        this.imageResourceId = getAnimalImageResourceId(identifyingName);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIdentifyingName() {
        return identifyingName;
    }

    public void setIdentifyingName(String identifyingName) {
        this.identifyingName = identifyingName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPersonalName() {
        return personalName;
    }

    public void setPersonalName(String personalName) {
        this.personalName = personalName;
    }

    public int getPointsCost() {
        return pointsCost;
    }

    public void setPointsCost(int pointsCost) {
        this.pointsCost = pointsCost;
    }

    public boolean isUnlocked() {
        return isUnlocked;
    }

    public void setUnlocked(boolean isUnlocked) {
        this.isUnlocked = isUnlocked;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getImageResourceId() {
        return imageResourceId;
    }

    public void setImageResourceId(int imageResourceId) {
        this.imageResourceId = imageResourceId;
    }

    /**
     * The animal's image R.drawable value.
     */
    public static int getAnimalImageResourceId (String identifyingName) {

        // Stays -1 when no case matches. Matching is exact and case-sensitive: Hippopotamus maps
        // to R.drawable.hippo, while Hippo or hippopotamus returns -1.
        int resourceId = -1;

        // A switch on a String compares with equals after hashCode, and throws
        // NullPointerException when identifyingName is null.
        switch (identifyingName) {
            case "Dog":
                resourceId = R.drawable.dog;
                break;
            case "Ladybug":
                resourceId = R.drawable.ladybug_happy;
                break;
            case "Chicken":
                resourceId = R.drawable.chicken_realistic;
                break;
            case "Chick":
                resourceId = R.drawable.chick_hatching;
                break;
            case "Sheep":
                resourceId = R.drawable.sheep;
                break;
            case "Panda":
                resourceId = R.drawable.panda_cute;
                break;
            case "Cow":
                resourceId = R.drawable.cow_happy;
                break;
            case "Bunny":
                resourceId = R.drawable.bunny_round;
                break;
            case "Owl":
                resourceId = R.drawable.owl;
                break;
            case "Otter":
                resourceId = R.drawable.otter;
                break;
            case "Pig":
                resourceId = R.drawable.pig;
                break;
            case "Penguin":
                resourceId = R.drawable.penguin;
                break;
            case "Monkey":
                resourceId = R.drawable.monkey_round;
                break;
            case "Horse":
                resourceId = R.drawable.horse;
                break;
            case "Mole":
                resourceId = R.drawable.mole;
                break;
            case "Seal":
                resourceId = R.drawable.seal;
                break;
            case "Elephant":
                resourceId = R.drawable.elephant;
                break;
            case "Lion":
                resourceId = R.drawable.lion;
                break;
            case "Beaver":
                resourceId = R.drawable.beaver;
                break;
            case "Hippopotamus":
                resourceId = R.drawable.hippo;
                break;
            case "Koala":
                resourceId = R.drawable.koala;
                break;
            case "Elk":
                resourceId = R.drawable.elk;
                break;
            case "Snail":
                resourceId = R.drawable.snail;
                break;
            case "Giraffe":
                resourceId = R.drawable.giraffe;
                break;
            case "Zebra":
                resourceId = R.drawable.zebra;
                break;
            case "Dolphin":
                resourceId = R.drawable.dolphin;
                break;
        }
        return resourceId;
    }

}
