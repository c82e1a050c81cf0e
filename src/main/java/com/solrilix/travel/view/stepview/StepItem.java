package com.solrilix.travel.view.stepview;

/**
 * One step of a ProgressView: the label drawn above its circle, and the description drawn below it
 * once the step is reached (words split on spaces go on separate lines).
 */
public class StepItem {

    private final String top;
    private final String text;

    public StepItem(String top, String text) {
        this.top = top;
        this.text = text;
    }

    public String getTop() {
        return top;
    }

    public String getText() {
        return text;
    }
}
