(ns braletra.config.app)

(defn -main
  "Prints each argument on its own line, in the order given."
  [& args]
  (doseq [arg args]
    (println arg)))
