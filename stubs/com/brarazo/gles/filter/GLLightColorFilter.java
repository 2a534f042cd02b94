// Stand-in for com.brarazo.gles.filter.GLLightColorFilter of the brarazo GL library (missing from
// the first commit): the white-balance filter driven by its tint (-100 green .. 100 magenta) with a
// neutral temperature. GL shader and CPU equivalent come from GLTemperatureFilter.
package com.brarazo.gles.filter;

public class GLLightColorFilter extends GLTemperatureFilter {
    public GLLightColorFilter() {
        super();
    }
}
