package no.welraria.giscore;

/**
 * Gives the code filter that applies at an inverse scale.
 */
public interface ScaleCodeFilter {

    /**
     * @return the filter for this inverse scale, or null when none applies
     */
    public CodeFilter getCodeFilter(double invScale);

    /**
     * Gives the same filter at any scale.
     */
    public static class Empty implements ScaleCodeFilter {
        private CodeFilter codeFilter;

        public Empty(CodeFilter aCodeFilter) {
            codeFilter = aCodeFilter;
        }

        /**
         * invScale is ignored. This returns null when built with null, which means no filter
         * applies.
         */
        public CodeFilter getCodeFilter(double invScale) {
            return codeFilter;
        }
    }
}
