/*
 * Holds one branch of an edition and the packages it downloads. It is Serializable so it can
 * travel inside an Edition extra.
 */
package com.syrivel.infrastructure.android.container.retrofit;

import java.io.Serializable;
import java.util.List;

/**
 * A branch of an edition (e.g. "master") and the packages it is made of.
 */
public class Branch implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String type;
    private String name;
    private String githubBranch;
    private List<Package> packages;

    public Branch(int id, String type, String name, String githubBranch, List<Package> packages) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.githubBranch = githubBranch;
        this.packages = packages;
    }

    /**
     * Edition lists and finds branches by this value alone; id, type and name have no getter.
     */
    public String getGithubBranch() {
        return githubBranch;
    }

    public List<Package> getPackages() {
        return packages;
    }
}
