/*
 * Stores the handlers for one command code: a requestor that sends it, a check of its parameters,
 * a check and a consumer of its response, and a consumer of reports, plus a flag for whether the
 * caller waits for the response. The class only holds these values and never calls them. Every
 * field except the code and the description is volatile, so a value set on one thread is seen by
 * another without locking.
 */
package com.evvivik.readlib.impl;

import com.evvivik.readlib.util.CacheNode;

/**
 * 命令处理器：一条命令的请求、参数校验、应答校验及应答/上报处理
 */
public class CmdActor {

    /**
     * Returns an int whose meaning is left to the implementation.
     */
    public interface Requestor {
        int request();
    }

    public interface RequestValidator {
        boolean validate();
    }

    /**
     * Judges a received frame held in the cache node and returns an int verdict, unlike
     * RequestValidator's boolean.
     */
    public interface ResponseValidator {
        int validate(CacheNode cacheNode);
    }

    /**
     * Takes the same CacheNode as ReportUtilizer; the two are kept in separate fields, so
     * responses and reports can be handled differently.
     */
    public interface ResponseUtilizer {
        void utilize(CacheNode cacheNode);
    }

    public interface ReportUtilizer {
        void utilize(CacheNode cacheNode);
    }

    private final int command;                  //命令码
    private final String description;           //命令描述
    /**
     * Starts false until setNeedNotifyRequestor is called.
     */
    private volatile boolean needNotifyRequestor = false;  //请求方是否等待应答
    private volatile Requestor requestor;
    private volatile RequestValidator requestValidator;
    private volatile ResponseValidator responseValidator;
    private volatile ResponseUtilizer responseUtilizer;
    private volatile ReportUtilizer reportUtilizer;

    public CmdActor(int command, String description) {
        this.command = command;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public boolean isNeedNotifyRequestor() {
        return needNotifyRequestor;
    }

    public void setNeedNotifyRequestor(boolean needNotifyRequestor) {
        this.needNotifyRequestor = needNotifyRequestor;
    }

    public Requestor getRequestor() {
        return requestor;
    }

    public void setRequestor(Requestor requestor) {
        this.requestor = requestor;
    }

    public RequestValidator getRequestValidator() {
        return requestValidator;
    }

    public void setRequestValidator(RequestValidator requestValidator) {
        this.requestValidator = requestValidator;
    }

    public ResponseValidator getResponseValidator() {
        return responseValidator;
    }

    public void setResponseValidator(ResponseValidator responseValidator) {
        this.responseValidator = responseValidator;
    }

    public ResponseUtilizer getResponseUtilizer() {
        return responseUtilizer;
    }

    public void setResponseUtilizer(ResponseUtilizer responseUtilizer) {
        this.responseUtilizer = responseUtilizer;
    }

    public ReportUtilizer getReportUtilizer() {
        return reportUtilizer;
    }

    public void setReportUtilizer(ReportUtilizer reportUtilizer) {
        this.reportUtilizer = reportUtilizer;
    }
}
