/*
 * Groups four project-related GET reads behind ProductCallback, each forwarding the caller's
 * params and callback to HttpUtil with the Context held from construction. The methods share no
 * state besides that Context, so on this side each call stands alone. Only the URL differs between
 * them, and loadFilterTags goes to the tag path rather than the project path.
 */
package com.quatator.finance.model.impl;

import android.content.Context;

import com.quatator.finance.http.HttpUtil;
import com.quatator.finance.http.ResultCallback;
import com.quatator.finance.callback.ProductCallback;

import java.util.Map;

public class ProjectCatalogApi implements ProductCallback {
    /**
     * Shared by all four methods; it is the only state this class keeps.
     */
    private Context context;

    public ProjectCatalogApi(Context context) {
        this.context = context;
    }

    @Override
    public void load(Map<String, String> params, ResultCallback callback) {
        // Returns the project index.
        HttpUtil.get(context, "https://api.newsfeed.example/v2/project/Index", params, callback);
    }

    @Override
    public void loadList(Map<String, String> params, ResultCallback callback) {
        // Returns the project list, a different endpoint from load.
        HttpUtil.get(context, "https://api.newsfeed.example/v2/project/List", params, callback);
    }

    @Override
    public void loadFollowedProjects(Map<String, String> params, ResultCallback callback) {
        // Reads the user's followed projects.
        HttpUtil.get(context, "https://api.newsfeed.example/v2/project/UserFollowProject", params, callback);
    }

    @Override
    public void loadFilterTags(Map<String, String> params, ResultCallback callback) {
        // Reads the project filter tags.
        HttpUtil.get(context, "https://api.newsfeed.example/v2/tag/ProjectFilter", params, callback);
    }
}
