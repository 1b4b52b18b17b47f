/*
 * Response entry carrying a list of PhotoWallBean items in data. getData returns the same list
 * object that setData stored, not a copy.
 */
package com.albeza.teacher.httpresponse.mine;

import com.albeza.teacher.bean.mine.PhotoWallBean;
import com.albeza.teacher.httpresponse.BaseEntry;

import java.util.List;

public class MinePhotoWallEntry extends BaseEntry {


    private List<PhotoWallBean> data;

    public List<PhotoWallBean> getData() {
        return data;
    }

    public void setData(List<PhotoWallBean> data) {
        this.data = data;
    }


}
