/*
 * Holds the answer to the version check: the status and message inherited from BaseEntry, plus a
 * data object describing the release on offer.
 */
package com.albeza.teacher.httpresponse;

/**
 * 版本更新: need_update 1 when a newer release (version_id, compared with the installed version
 * code) is offered for download at url.
 */
public class CheckUpdateEntry extends BaseEntry {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Being a static nested class, it can be created without a CheckUpdateEntry instance. Its int
     * fields hold 0 and its strings hold null until they are set.
     */
    public static class DataBean {
        /**
         * This is an int flag rather than a boolean; only the value 1 is described as meaning an
         * update is offered.
         */
        private int need_update;
        private int version_id;
        private String version_name;
        private String url;
        private String description;

        public int getNeed_update() {
            return need_update;
        }

        public void setNeed_update(int need_update) {
            this.need_update = need_update;
        }

        public int getVersion_id() {
            return version_id;
        }

        public void setVersion_id(int version_id) {
            this.version_id = version_id;
        }

        public String getVersion_name() {
            return version_name;
        }

        public void setVersion_name(String version_name) {
            this.version_name = version_name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
