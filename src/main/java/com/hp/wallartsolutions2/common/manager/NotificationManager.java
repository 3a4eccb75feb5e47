package com.hp.wallartsolutions2.common.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 *
 * Manager helps to notify the observers
 * Notification from any place to any other receiver can be sent without
 * any tie-up
 * This is a singleton manager
 */
public class NotificationManager {
  // save the only instance of NotificationManager
  static private NotificationManager sNotifier = null;

  // save all obsevers in map
  private HashMap <String, ArrayList<Observer>> mObservablesMap = null;

  /**
   * Implemented by receivers of notifications
   */
  public interface Observer {

    void update(String notificationName, Bundle userInfo);
  }

  /**
   * Lazily created on first call; that first caller's thread also owns mHandler's looper.
   */
  public static NotificationManager getInstance() {
    if (sNotifier == null) {
      sNotifier = new NotificationManager();
    }

    return sNotifier;
  }

  private NotificationManager() {
    mObservablesMap = new HashMap<String, ArrayList<Observer>> ();
  }

  /**
   * Add the observer to observer map for the given notification name
   */
  public void addObserver(String notificationName, Observer observer) {
    if (observer == null) {
      throw new IllegalArgumentException("The observer is null.");
    }
    if (notificationName == null) {
      throw new IllegalArgumentException("The notificationName is null.");
    }

    // Duplicate registrations of the same observer under one name are ignored.
    synchronized (mObservablesMap) {
      if (mObservablesMap.containsKey(notificationName)) {
        ArrayList<Observer> observerList = mObservablesMap.get(notificationName);
        if (!observerList.contains(observer)) {
          observerList.add(observer);
        }
      } else {
        ArrayList<Observer> observerList = new ArrayList<Observer>();
        if (!observerList.contains(observer)) {
          observerList.add(observer);
        }
        mObservablesMap.put(notificationName, observerList);
      }
    }
  }

  /**
   * Remove the observer from observer map for the given notification name.
   */
  public void removeObserver(String notificationName, Observer observer) {
    synchronized (mObservablesMap) {
      if (mObservablesMap.containsKey(notificationName)) {
        ArrayList<Observer> observerList = mObservablesMap.get(notificationName);

        if (observerList.contains(observer)) {
          observerList.remove(observer);
        }

        // Drops the key once its list empties, so notifyObservers finds no entry for it.
        if (observerList.isEmpty()) {
          mObservablesMap.remove(notificationName);
        }
      }
    }
  }

  /**
   * Remove the observer from observer map.
   */
  public void removeObserver(Observer observer) {
    // Removes the observer under every name but leaves any emptied lists in the map.
    synchronized (mObservablesMap) {
      Set<String> keys = mObservablesMap.keySet();
      for (String key : keys) {
        ArrayList<Observer> observers = mObservablesMap.get(key);
        if (observers.contains(observer)) {
          observers.remove(observer);
        }
      }
    }
  }

  /**
   * Call update method on the observers right away
   */
  public void notifyObservers(String notificationName, Bundle userInfo) {
    // Observers are copied under the lock and called outside it, so update() may add or remove
    // observers without disturbing this loop.
    Observer[] observersToNotify = null;
    // Find out the observers attached to the notificationName
    synchronized (mObservablesMap) {
      if (mObservablesMap.containsKey(notificationName)) {
        ArrayList<Observer> observers = mObservablesMap.get(notificationName);
        observersToNotify = new Observer[observers.size()];
        observers.toArray(observersToNotify);
      }
    }

    // Call update method on the observers
    if (observersToNotify != null) {
      for (int i = 0; i < observersToNotify.length; i++) {
        observersToNotify[i].update(notificationName, userInfo);
      }
    }
  }

  /**
   * Call update method on the observers later, through the handler's message queue
   */
  public void notifyObserversWithDelay(String notificationName, Bundle userInfo) {
    Observer[] observersToNotify = null;
    // Find out the observers attached to the notificationName
    synchronized (mObservablesMap) {
      if (mObservablesMap.containsKey(notificationName)) {
        ArrayList<Observer> observers = mObservablesMap.get(notificationName);
        observersToNotify = new Observer[observers.size()];
        observers.toArray(observersToNotify);
      }
    }

    // userInfo must be non-null; the caller's bundle is modified with the name so the handler can
    // read it back.
    userInfo.putString("notification_name", notificationName);

    Message msg = new Message();
    // The observer list is captured now, so observers removed before delivery still receive this
    // message.
    msg.obj = observersToNotify;
    msg.setData(userInfo);

    mHandler.sendMessage(msg);
  }

  // Handler that delivers queued notifications
  Handler mHandler = new Handler() {
    public void handleMessage(Message msg) {
      Observer[] observersToNotify = (Observer[]) msg.obj;
      Bundle userInfo = msg.getData();

      // Call update method on the observers
      if (observersToNotify != null) {
        for (int i = 0; i < observersToNotify.length; i++) {
          observersToNotify[i].update(userInfo.getString("notification_name"), userInfo);
        }
      }

      super.handleMessage(msg);
    }
  };
}
