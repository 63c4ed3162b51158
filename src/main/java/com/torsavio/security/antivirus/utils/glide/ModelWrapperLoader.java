package com.torsavio.security.antivirus.utils.glide;

import android.content.pm.ApplicationInfo;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;

/**
 * Glide model loader that hands the ApplicationInfo model on unchanged, for a decoder such as
 * AppIconLoader to turn into an image.
 */
public class ModelWrapperLoader implements ModelLoader<ApplicationInfo, ApplicationInfo> {

    @Override
    public DataFetcher<ApplicationInfo> getResourceFetcher(final ApplicationInfo model, int width, int height) {
        return new DataFetcher<ApplicationInfo>() {
            @Override
            public ApplicationInfo loadData(Priority priority) {
                // Nothing is loaded here: the model itself is the data, so cleanup and cancel have
                // nothing to do.
                return model;
            }

            @Override
            public void cleanup() {
            }

            @Override
            public String getId() {
                // Package name and source dir together, so an archive and the installed app of the
                // same package get separate ids.
                return model.packageName + ":" + model.sourceDir;
            }

            @Override
            public void cancel() {
            }
        };
    }
}
