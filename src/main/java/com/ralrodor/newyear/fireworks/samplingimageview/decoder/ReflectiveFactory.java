package com.ralrodor.newyear.fireworks.samplingimageview.decoder;

import android.graphics.Bitmap;

import java.lang.reflect.InvocationTargetException;

/**
 * An ObjectFactory that creates the object using reflection.
 * Without a config the no-argument constructor is used, otherwise the constructor
 * taking a {@link Bitmap.Config}.
 * @param <T> The type of object to create
 */
public class ReflectiveFactory<T> implements ObjectFactory<T> {

    private final Class<? extends T> decoderClass;
    private final Bitmap.Config config;

    public ReflectiveFactory(Class<? extends T> decoderClass) {
        this(decoderClass, null);
    }

    public ReflectiveFactory(Class<? extends T> decoderClass, Bitmap.Config config) {
        this.decoderClass = decoderClass;
        this.config = config;
    }

    /**
     * A null config calls the no-argument constructor. Otherwise the class needs a public
     * constructor taking Bitmap.Config, or NoSuchMethodException is thrown.
     */
    @Override
    public T create() throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        return config == null ? decoderClass.newInstance() : decoderClass.getConstructor(Bitmap.Config.class).newInstance(config);
    }
}
