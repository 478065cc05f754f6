/*
 * Returns the user's photos as a list of entries, each an img_url and a key.
 */
package com.zenroro.club.sv.bean.http.my;

import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.List;

public class UserPhotoResponse extends HttpBaseResponse {
    private List<UserPhoto> data;

    public List<UserPhoto> getData() {
        return data;
    }

    public static class UserPhoto {
        private String img_url;
        private String key;

        public String getImg_url() {
            return img_url;
        }

        /**
         * img_url has a setter but key does not, so an entry's url can be replaced while its key
         * stays as it was loaded.
         */
        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getKey() {
            return key;
        }
    }
}
