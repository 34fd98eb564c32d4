/*
 * Turns raw input of any type into processor parameters. The result may be null, and reading the
 * input may throw IOException.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.engine.request.input.converters;

import com.oplus.gallery.photoeditor.editingvvm.olive.engine.processor.IProcessor;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * IInputConverter
 *
 */
public interface IInputConverter {

    @Nullable
    IProcessor.IParams convert(@NotNull Object inputData) throws IOException;
}
