/*
 * Contract for updating a single entity of type DAO.
 */
package net.zenriria.cubi.data.database.asynctask.define;

public interface IUpdateTask<DAO> {
    void update(DAO dao);
}
