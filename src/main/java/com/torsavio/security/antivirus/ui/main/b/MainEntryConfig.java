/*
 * Describes the main screen's entries as a span value plus a list of functions, each with an icon
 * URL and a function label. MainEntryRepository builds it from remote JSON or from its built-in
 * fallback JSON, and MainView.showEntries receives it whole.
 */
package com.torsavio.security.antivirus.ui.main.b;

import java.util.List;

/**
 * FileName: MainEntryConfig
 */

public class MainEntryConfig {
    /**
     * Stays 0 until set; the fallback JSON in MainEntryRepository supplies 2 under the span_count
     * key.
     */
    private int spanCount;
    private List<Function> functions;

    public List<Function> getFunctions() {
        return functions;
    }

    public void setFunctions(List<Function> functions) {
        this.functions = functions;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    /**
     * One entry; in the fallback JSON its values sit under the icon and function keys, for example
     * a function label of Junk Clean.
     */
    static public class Function {
        private String iconUrl;
        private String function;

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getFunction() {
            return function;
        }

        public void setFunction(String function) {
            this.function = function;
        }

        @Override
        public String toString() {
            return "Function{" +
                    "iconUrl='" + iconUrl + '\'' +
                    ", function='" + function + '\'' +
                    '}';
        }
    }
}
