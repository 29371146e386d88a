/*
 * Contract for deleting one entity of type DAO, or all of them.
 */
package net.zenriria.cubi.data.database.asynctask.define;

public interface IDeleteTask<DAO> {
    void delete(DAO dao);
    void deleteAll();
}
