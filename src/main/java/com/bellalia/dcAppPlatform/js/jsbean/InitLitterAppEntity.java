/*
 * Adds a nested data object for initial page settings to the base result fields. The progress bar,
 * title and navigation-bar values are all kept as strings.
 */
package com.bellalia.dcAppPlatform.js.jsbean;

public class InitLitterAppEntity extends BaseJSEntity{
        public  InitLitterApp data;
        /**
         * Independent of data.hideNavigationBar; setting one does not change the other.
         */
        public String hideNavigationBar;

        /**
         * Inner, non-static class, so creating one directly needs an enclosing instance; toString
         * leaves out hideNavigationBar.
         */
        public class InitLitterApp{
            public String progressBar;
            public String title;
            public String hideNavigationBar;

            @Override
            public String toString() {
                return "InitLitterAppEntity{" +
                        "progressBar='" + progressBar + '\'' +
                        ", title='" + title + '\'' +
                        '}';
            }
        }


}
