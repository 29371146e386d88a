/*
 * Contract for inserting one entity of type DAO, or a list of them.
 */
package net.zenriria.cubi.data.database.asynctask.define;

import java.util.List;

public interface IInsertTask<DAO> {
    void insert(DAO dao);
    void insert(List<DAO> listDao);
}
