/*
 * Stand-in for PLog 1.x's PLogConfig: the settings PLog.init takes, made with newBuilder()...build().
 * emptyMsg/emptyMsgLevel: text and android.util.Log level used for empty messages and PLog.empty();
 * useAutoTag: the tag is the calling class's simple name; keepInnerClass: keep its "$Inner" part;
 * keepLineNumber: the message starts with the caller's "(File:line)";
 * forceConcatGlobalTag: a tag the call gives is put after the default (auto) tag instead of replacing it;
 * controller: decides which levels are printed.
 */
package org.mym.plog.config;

import android.util.Log;

public class PLogConfig {

    public final String emptyMsg;
    public final int emptyMsgLevel;
    public final boolean forceConcatGlobalTag;
    public final boolean useAutoTag;
    public final boolean keepInnerClass;
    public final boolean keepLineNumber;
    public final LogController controller;

    private PLogConfig(Builder builder) {
        emptyMsg = builder.emptyMsg;
        emptyMsgLevel = builder.emptyMsgLevel;
        forceConcatGlobalTag = builder.forceConcatGlobalTag;
        useAutoTag = builder.useAutoTag;
        keepInnerClass = builder.keepInnerClass;
        keepLineNumber = builder.keepLineNumber;
        controller = builder.controller;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String emptyMsg = "";
        private int emptyMsgLevel = Log.DEBUG;
        private boolean forceConcatGlobalTag;
        private boolean useAutoTag;
        private boolean keepInnerClass;
        private boolean keepLineNumber;
        private LogController controller = new EasyLogController(false, false);

        public Builder emptyMsg(String emptyMsg) {
            this.emptyMsg = emptyMsg;
            return this;
        }

        public Builder emptyMsgLevel(int emptyMsgLevel) {
            this.emptyMsgLevel = emptyMsgLevel;
            return this;
        }

        public Builder forceConcatGlobalTag(boolean forceConcatGlobalTag) {
            this.forceConcatGlobalTag = forceConcatGlobalTag;
            return this;
        }

        public Builder useAutoTag(boolean useAutoTag) {
            this.useAutoTag = useAutoTag;
            return this;
        }

        public Builder keepInnerClass(boolean keepInnerClass) {
            this.keepInnerClass = keepInnerClass;
            return this;
        }

        public Builder keepLineNumber(boolean keepLineNumber) {
            this.keepLineNumber = keepLineNumber;
            return this;
        }

        public Builder controller(LogController controller) {
            this.controller = controller;
            return this;
        }

        public PLogConfig build() {
            return new PLogConfig(this);
        }
    }
}
