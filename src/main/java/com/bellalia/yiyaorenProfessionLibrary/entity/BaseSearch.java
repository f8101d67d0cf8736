package com.bellalia.yiyaorenProfessionLibrary.entity;

import java.io.Serializable;

/**
 * Common parent of every row a people/search list can show (person, doctor, hospital, search
 * record, team), so one adapter and one itemClick can take them all.
 */
public class BaseSearch implements Serializable {
}
