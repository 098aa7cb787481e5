/*
 * Stand-in model for the adaptive simulator: read from a properties file with the mean
 * simulation time of a step (meanStepTime) and the size of the model (size), which sets the work
 * a simulator does per step. Its observers are told after each step.
 */
package org.jamesii.standin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jamesii.core.observe.IObservable;
import org.jamesii.core.observe.IObserver;

public class StandInModel implements IStandInModel, IObservable {

  private final double meanStepTime;

  private final int size;

  private final List<IObserver<StandInModel>> observers = new CopyOnWriteArrayList<>();

  public StandInModel(double meanStepTime, int size) {
    this.meanStepTime = meanStepTime;
    this.size = size;
  }

  /** Reads the model from the file at the location (a URI or a plain path). */
  public static StandInModel read(URI location) throws IOException {
    Path path = location.getScheme() == null ? Path.of(location.getPath()) : Path.of(location);
    Properties properties = new Properties();
    try (InputStream in = Files.newInputStream(path)) {
      properties.load(in);
    }
    try {
      return new StandInModel(Double.parseDouble(properties.getProperty("meanStepTime", "1")),
          Integer.parseInt(properties.getProperty("size", "100")));
    } catch (NumberFormatException e) {
      throw new IOException("Invalid model file " + path + ": " + e.getMessage(), e);
    }
  }

  public double getMeanStepTime() {
    return meanStepTime;
  }

  public int getSize() {
    return size;
  }

  @SuppressWarnings("unchecked")
  @Override
  public void registerObserver(IObserver<?> observer) {
    observers.add((IObserver<StandInModel>) observer);
  }

  /** Tells the observers that a step was made. */
  public void changed() {
    for (IObserver<StandInModel> observer : observers) {
      observer.update(this);
    }
  }
}
