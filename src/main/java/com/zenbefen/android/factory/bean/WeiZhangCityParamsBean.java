package com.zenbefen.android.factory.bean;

/**
 * What a city's look-up asks for: classa/engine "0" = the chassis/engine number is not
 * needed; classno/engineno = how many of its last characters ("0" = all).
 */
public class WeiZhangCityParamsBean {
    private String classa;
    /**
     * This is a count kept as text. "6" asks for the last six characters of the chassis number and
     * "0" for all of it. engineno works the same way for the engine number.
     */
    private String classno;
    private String engine;
    private String engineno;

    public String getClassa() {
        return classa;
    }

    public void setClassa(String classa) {
        this.classa = classa;
    }

    public String getClassno() {
        return classno;
    }

    public void setClassno(String classno) {
        this.classno = classno;
    }

    public String getEngine() {
        return engine;
    }

    public void setEngine(String engine) {
        this.engine = engine;
    }

    public String getEngineno() {
        return engineno;
    }

    public void setEngineno(String engineno) {
        this.engineno = engineno;
    }
}
