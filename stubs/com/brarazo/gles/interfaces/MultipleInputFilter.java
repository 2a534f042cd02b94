// Stand-in for com.brarazo.gles.interfaces.MultipleInputFilter of the brarazo GL library (missing
// from the first commit): marks filters that sample more than one texture.
package com.brarazo.gles.interfaces;

public interface MultipleInputFilter {
}
