/*
 * Serializable pair of an is_all_machine Integer flag and a list of mgr_ids strings.
 */
package com.norrefen.bluetooth.net.module;

import java.io.Serializable;
import java.util.List;

public class LimitUserMachineNetBean implements Serializable {

    private Integer is_all_machine;
    private List<String> mgr_ids;

    public Integer getIs_all_machine() {
        return is_all_machine;
    }

    public List<String> getMgr_ids() {
        return mgr_ids;
    }

    public void setIs_all_machine(Integer is_all_machine) {
        this.is_all_machine = is_all_machine;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through getMgr_ids.
     */
    public void setMgr_ids(List<String> mgr_ids) {
        this.mgr_ids = mgr_ids;
    }
}
