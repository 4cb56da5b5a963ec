/*
 * Plugs the embedded-picture reader into Glide. registerComponents prepends this object as the
 * loader for AlbumArtModel to InputStream, and build hands back the same object as the factory.
 * buildLoadData keys each load by its model and pairs it with a PictureFetcher. The fetcher opens
 * the file with MediaMetadataRetriever and passes on the embedded picture bytes as a stream, or
 * reports a failure, then releases the retriever either way.
 */
package albumart;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Priority;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.signature.ObjectKey;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import media.MediaInfoReader;

/**
 * Lets Glide load an AlbumArtModel: the picture embedded in the file, read with
 * MediaMetadataRetriever. Glide finds this module through the manifest's meta-data.
 */
public class AlbumArtLoader implements GlideModule, ModelLoader<AlbumArtModel, InputStream>,
        ModelLoaderFactory<AlbumArtModel, InputStream> {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // prepend puts this loader ahead of any loader already registered for the same model and
        // data classes, so Glide tries it first.
        registry.prepend(AlbumArtModel.class, InputStream.class, this);
    }

    @Override
    public ModelLoader<AlbumArtModel, InputStream> build(MultiModelLoaderFactory factories) {
        // The loader keeps no per-load state, so one instance serves as both factory and loader.
        return this;
    }

    @Override
    public void teardown() {
    }

    @Override
    public LoadData<InputStream> buildLoadData(AlbumArtModel model, int width, int height, Options options) {
        // The cache key is the model itself, so AlbumArtModel's equals and hashCode (path and id)
        // decide when a cached picture is reused; the same path with a different id gets its own
        // entry.
        return new LoadData<>(new ObjectKey(model), new PictureFetcher(model));
    }

    @Override
    public boolean handles(AlbumArtModel model) {
        // Every AlbumArtModel is accepted; a file without a picture fails later, in the fetcher.
        return true;
    }

    public static class PictureFetcher implements DataFetcher<InputStream> {
        public final AlbumArtModel model;

        public PictureFetcher(AlbumArtModel model) {
            this.model = model;
        }

        @Override
        public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                // A path that cannot be opened makes setDataSource throw IllegalArgumentException,
                // a RuntimeException, which the catch below turns into onLoadFailed.
                retriever.setDataSource(model.path);
                byte[] picture = retriever.getEmbeddedPicture();
                // A null picture means the file has no embedded art, and a FileNotFoundException
                // is reported as the failure.
                if (picture == null) {
                    callback.onLoadFailed(new FileNotFoundException("no picture in " + model.path));
                } else {
                    callback.onDataReady(new ByteArrayInputStream(picture));
                }
            } catch (RuntimeException e) {
                callback.onLoadFailed(e);
            } finally {
                // Runs on success and on failure, so the retriever is released after every
                // attempt.
                MediaInfoReader.release(retriever);
            }
        }

        /**
         * The stream handed on wraps an in-memory array, so there is nothing to close here.
         */
        @Override
        public void cleanup() {
        }

        @Override
        public void cancel() {
        }

        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @Override
        public DataSource getDataSource() {
            // LOCAL tells Glide the bytes came from the device rather than a remote source.
            return DataSource.LOCAL;
        }
    }
}
