/** Real pixels: the tests read what the screens draw and compute. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package co.cyreno.docscanner;

import org.robolectric.annotation.GraphicsMode;
