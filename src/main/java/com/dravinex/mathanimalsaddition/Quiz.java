/*
 * Holds the settings of one addition quiz: a label, a min and max bound, a weight_num value, a
 * question count and a best score. A Quiz is built either with every value given, or with just an
 * id and a score, in which case the remaining settings come from a fixed table keyed by id.
 * getBestScoreString turns the stored score into display text.
 */
package com.dravinex.mathanimalsaddition;

public class Quiz {
    /**
     * Equals the number of ids that setupQuizById handles, 1 through 16.
     */
    public static final int NUM_QUIZZES=16;
    private int id;
    private int quizNumber;
    private String quizLabel;
    private int min;
    private int max;
    private int weight_num;
    private int length;
    /**
     * Boxed so it can be null, and getBestScoreString shows null as no score.
     */
    private Double bestScore;

    public Quiz() {
    }

    public Quiz(int id, int quizNumber, String quizLabel, int min, int max, int weight_num, int length, Double bestScore) {
        this.id = id;
        this.quizNumber = quizNumber;
        this.quizLabel = quizLabel;
        this.min = min;
        this.max = max;
        this.weight_num = weight_num;
        this.length = length;
        this.bestScore = bestScore;
    }

    /**
     * Sets every setting except id and bestScore, so a stored score survives when the table fills
     * in a quiz.
     */
    public void setQuizParameters(int quizNumber, String quizLabel, int min, int max, int weight_num, int length){
        this.quizNumber = quizNumber;
        this.quizLabel = quizLabel;
        this.min = min;
        this.max = max;
        this.weight_num = weight_num;
        this.length = length;
    }

    /**
     * The id must be assigned before setupQuizById runs, because the switch reads getId();
     * reversing these lines would make the table see id 0.
     */
    public Quiz(int id, Double bestScore) {
        this.id = id;
        this.bestScore = bestScore;
        setupQuizById();
    }

    /**
     * Maps id to settings in the order quizNumber, label, min, max, weight_num, length; for
     * example, id 4 gives label "Up to 10", min 0, max 10, weight_num 7 and length 15. An id
     * outside 1 to 16 matches no case and changes nothing, so a quiz built through the id
     * constructor keeps zero numbers and a null label.
     */
    public void setupQuizById(){
        switch (getId()){
            case 1:
                setQuizParameters(1, "Up to 2", 0, 2, 0, 10);
                break;
            case 2:
                setQuizParameters(2, "Up to 4", 0, 4, 2, 10);
                break;
            case 3:
                setQuizParameters(3, "Up to 7", 0, 7, 4, 10);
                break;
            case 4:
                setQuizParameters(4, "Up to 10", 0, 10, 7, 15);
                break;
            case 5:
                setQuizParameters(5, "Up to 12", 1, 12, 7, 15);
                break;
            case 6:
                setQuizParameters(6, "Up to 15", 2, 15, 7, 15);
                break;
            case 7:
                setQuizParameters(7, "Up to 18", 3, 18, 7, 18);
                break;
            case 8:
                setQuizParameters(8, "Up to 20", 4, 20, 9, 20);
                break;
            case 9:
                setQuizParameters(9, "Up to 22", 5, 22, 10, 20);
                break;
            case 10:
                setQuizParameters(10, "Up to 25", 7, 25, 11, 20);
                break;
            case 11:
                setQuizParameters(11, "Up to 28", 8, 28, 12, 20);
                break;
            case 12:
                setQuizParameters(12, "Up to 30", 10, 30, 15, 25);
                break;
            case 13:
                setQuizParameters(13, "Up to 35", 10, 35, 15, 25);
                break;
            case 14:
                setQuizParameters(14, "Up to 40", 12, 40, 20, 25);
                break;
            case 15:
                setQuizParameters(15, "Up to 45", 15, 45, 25, 30);
                break;
            case 16:
                setQuizParameters(16, "Up to 50", 15, 49, 30, 30);
                break;
        }
    }

    public String getBestScoreString(){
        // Both null and exactly 0.0 give an empty string. Otherwise the score is rounded to two
        // decimals, so 87.5 becomes "Best: 87.50%", with the decimal separator taken from the
        // default locale.
        return bestScore==null ? "" : bestScore==0.0 ? "" : "Best: "+String.format("%.2f",bestScore) +"%";
    }

    public int getId() {
        return id;
    }

    /**
     * Changing the id does not rerun setupQuizById, so the other settings keep their old values
     * until it is called.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getQuizNumber() {
        return quizNumber;
    }

    public void setQuizNumber(int quizNumber) {
        this.quizNumber = quizNumber;
    }

    public String getQuizLabel() {
        return quizLabel;
    }

    public void setQuizLabel(String quizLabel) {
        this.quizLabel = quizLabel;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getWeight_num() {
        return weight_num;
    }

    public void setWeight_num(int weight_num) {
        this.weight_num = weight_num;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public Double getBestScore() {
        return bestScore;
    }

    public void setBestScore(Double bestScore) {
        this.bestScore = bestScore;
    }


}
