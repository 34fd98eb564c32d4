// Cases of material's own code that were cut into MappingFunction; they call the library's renamed
// internals, so this file stays out of the build (build/second-copies.txt).
package com.oplus.aiunit.vision;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

// MappingFunction.apply, switch (this.kind):
            // Kinds 0 and 1 pass the scheme to MaterialDynamicColors.r1 and O respectively.
            case 0:
                return MaterialDynamicColors.r1((DynamicScheme) obj);
            case 1:
                return MaterialDynamicColors.O((DynamicScheme) obj);
