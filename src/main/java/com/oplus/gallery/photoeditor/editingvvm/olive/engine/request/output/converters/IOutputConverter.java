/*
 * Generic one-step conversion from an input value to a result that may be null.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.engine.request.output.converters;

import org.jetbrains.annotations.Nullable;

/**
 * IOutputConverter
 *
 */
public interface IOutputConverter<ConvertInputData, ConvertResult> {

    @Nullable
    ConvertResult convert(ConvertInputData convertInputData);
}
