package com.syrivel.infrastructure.android.activity.splashscreen;

/**
 * One row of the splashscreen table. It travels to SplashscreenActivity as Gson JSON, so the
 * field names are the JSON keys. Equality is identity.
 */
public class Splashscreen {

    private int id;
    private String filename;
    /**
     * Display time in milliseconds.
     */
    private int delay;
    /**
     * Splashes with the same order form a group, of which one is shown, chosen by weight.
     */
    private int order;
    private int weight;
    private boolean random;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setRandom(boolean random) {
        this.random = random;
    }
}
