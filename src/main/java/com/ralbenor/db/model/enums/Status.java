/*
 * The three sync states a row can carry; UpdateLivesLostTask writes SYNCED after a local update.
 */
package com.ralbenor.db.model.enums;

public enum Status {
    SYNCED,
    SYNCING,
    ERROR
}
