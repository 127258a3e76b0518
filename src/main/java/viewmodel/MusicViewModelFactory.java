/*
 * Lets ViewModelProvider build a MusicViewModel with a context and an album, which the default
 * factory can't pass.
 */
package viewmodel;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Makes the MusicViewModel of one album ("All" for every song).
 */
public class MusicViewModelFactory implements ViewModelProvider.Factory {
    private final Context context;
    private final String album;

    public MusicViewModelFactory(Context context, String album) {
        this.context = context;
        this.album = album;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Each call makes a new MusicViewModel, and ViewModelProvider keeps it in its store for
        // later requests.
        return (T) new MusicViewModel(context, album);
    }
}
