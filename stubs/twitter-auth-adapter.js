// Stand-in for Twitter's sign-in check (Twitter can't be reached here): any authData with an id passes.
module.exports = {
  validateOptions() {},
  validateAppId() { return Promise.resolve(); },
  validateAuthData(authData) {
    if (authData && authData.id) return Promise.resolve();
    const P = global.Parse; // set by parse-server
    return Promise.reject(new P.Error(P.Error.OBJECT_NOT_FOUND, 'Twitter auth is invalid for this user.'));
  },
};
