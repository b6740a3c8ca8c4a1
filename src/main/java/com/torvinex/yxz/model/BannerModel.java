package com.torvinex.yxz.model;

import java.io.Serializable;

/**
 * A banner picture with its title and the link it opens.
 */
public class BannerModel implements Serializable {
    private String name;
    private String pic;
    /**
     * The link the banner opens. It is null when the answer lacks it.
     */
    private String url;

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getUrl() {
        return url;
    }
}
